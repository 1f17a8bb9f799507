/*
 * Fills, once at class load, lookup tables for trigonometric, arctangent, exponential, logarithm,
 * power-of-two and square-root functions, all computed with StrictMath so the values do not vary
 * by platform. One static block computes every array in turn, so each is complete before any other
 * class can read it; CurveMath reads the exp, log, reciprocal and pow2 tables. Each table is
 * indexed by a fixed step from a fixed origin, and callers must form indices with the same step
 * and offset used here.
 */
package com.jalvilix.audio.math;

public final class FilterTables
{
    /**
     * Entry i holds the function at i / 1303.7972 radians, for i from 0 to 8192.
     */
    public static final float sinFloat[] = new float[8193];
    public static final float sinhFloat[] = new float[8193];
    public static final float cosFloat[] = new float[8193];
    public static final float tanFloat[] = new float[8193];

    /**
     * With Math.nextUp not dead on to pi but slightly up.
     */
    public static final double piUp = Math.nextUp(3.141592653589793);
    private static final double twoPow52 = Double.longBitsToDouble(4841369599423283200L);
    private static final double minNormal = Double.longBitsToDouble(4503599627370496L);
    private static final double ln2 = StrictMath.log(2.0);

    // pi/2 split into a high and a low part for a more precise table step
    private static final double halfPiHigh = Double.longBitsToDouble(4609753056924401664L);
    private static final double halfPiLow = Double.longBitsToDouble(4454258360616903473L);
    private static final double twoPiHigh = 4.0 * halfPiHigh;
    private static final double twoPiLow = 4.0 * halfPiLow;
    /**
     * One full turn divided into 2048 steps, kept as high and low parts so i * high + i * low
     * loses less precision than a single product; invSinStep is steps per radian.
     */
    private static final double sinStepHigh = twoPiHigh / 2048.0;
    private static final double sinStepLow = twoPiLow / 2048.0;
    private static final double invSinStep = 1.0 / (sinStepHigh + sinStepLow);

    public static final double[] sinDouble = new double[2049];
    public static final double[] cosDouble = new double[2049];
    private static final double clockLimit = 4.194303E06 / invSinStep * 0.99;
    private static final double tan74 = StrictMath.tan(Math.toRadians(74.0));
    /**
     * The arctangent tables cover tangent values from 0 to tan 74 degrees in 4096 equal steps.
     */
    private static final double tanStep = tan74 / 4096.0;
    public static final double atanTable[] = new double[4097];
    /**
     * atanInvTable holds the first derivative 1/(1+x^2), and the D1, D2 and D3 tables the second,
     * third and fourth derivatives already divided by 2, 6 and 24, so together they are Taylor
     * coefficients of atan around each grid point.
     */
    public static final double atanInvTable[] = new double[4097];
    public static final double atanD1Table[] = new double[4097];
    public static final double atanD2Table[] = new double[4097];
    public static final double atanD3Table[] = new double[4097];

    private static final double expUpperBound = Double.longBitsToDouble(4649454530587146735L);
    private static final double expLowerBound = Double.longBitsToDouble(-4573606559926636463L);
    /**
     * expPositive entry i is e^i and expNegative entry i is e^-i, sized to cover the whole parts
     * of the exp limits.
     */
    public static final double expPositive[] = new double[(int) expUpperBound + 1];
    public static final double expNegative[] = new double[1 - (int) expLowerBound];
    /**
     * Entry i is taken at -1 + i/1024, so entry 1024 is exp(0) = 1 and CurveMath adds 1024 to a
     * signed step count; expm1Fraction holds 1 - e^-x at the same points.
     */
    public static final double expFraction[] = new double[2049];
    public static final double expm1Fraction[] = new double[2049];

    private static final double expScale = twoPow52 / ln2;
    private static final double expBias = 1023.0 * twoPow52;
    private static final double expTableSize = Math.ceil((StrictMath.log(ln2 + 0.7357588823428847) - ln2 - StrictMath.log(ln2)) * expScale);

    /**
     * Entry i belongs to the point 1 + i/4096: logTable holds its log, onePlusTable the point
     * itself and reciprocalTable its inverse.
     */
    public static final double[] logTable = new double[4096];
    public static final double[] onePlusTable = new double[4096];
    public static final double[] reciprocalTable = new double[4096];
    /**
     * Index k + 1074 holds 2^k for k from -1074 to 1023; at the same index halfPow2Table holds 0.5
     * * 2^(k/2) and invHalfPow2Table 2^(-k/2).
     */
    public static final double[] pow2Table = new double[2098];
    public static final double[] halfPow2Table = new double[2098];
    public static final double[] sqrtTable = new double[4096];
    public static final double[] invHalfPow2Table = new double[2098];
    public static final double[] invSqrtTable = new double[4096];

    static
    {
        for (int i = 0; i < 8193; i++)
        {
            float f = i / 1303.7972f;
            sinFloat[i] = (float) StrictMath.sin(f);
            sinhFloat[i] = (float) StrictMath.sinh(f);
            cosFloat[i] = (float) StrictMath.cos(f);
            tanFloat[i] = (float) StrictMath.tan(f);
        }

        for (int i = 0; i < 2049; i++)
        {
            double f = i * sinStepHigh + i * sinStepLow;

            // Indices 512, 1024, 1536 and 2048 fall on quarter turns, where StrictMath of the
            // rounded angle can return a tiny nonzero value.
            double sin1 = StrictMath.sin(f);
            double cos1 = StrictMath.cos(f);
            // force exact zeros at multiples of pi/2
            if (i == 1024)
            {
                sin1 = 0;
            }
            else if (i == 2048)
            {
                sin1 = 0;
            }
            else if (i == 512)
            {
                cos1 = 0;
            }
            else if (i == 1536)
            {
                cos1 = 0;
            }
            sinDouble[i] = sin1;
            cosDouble[i] = cos1;
        }

        for (int i = 0; i < 4097; i++)
        {
            double f = i * tanStep;
            double inv = 1.0 / (1.0 + f * f);
            double inv2 = inv * inv;
            atanTable[i] = StrictMath.atan(f);
            atanInvTable[i] = inv;
            atanD1Table[i] = -2.0 * f * inv2 * 0.5;
            atanD2Table[i] = (-2.0 + 6.0 * f * f) * (inv2 * inv) * 0.16666666666666666;
            atanD3Table[i] = (1.0 - f * f) * (24.0 * f) * (inv2 * inv2) * 0.041666666666666664;
        }

        for (int i = 0; i < 2049; i++)
        {
            double f = -1.0 + i / 1024.0;
            expFraction[i] = StrictMath.exp(f);
            expm1Fraction[i] = -StrictMath.expm1(-f);
        }

        for (int i = 0; i <= (int) expUpperBound; i++)
        {
            expPositive[i] = StrictMath.exp(i);
        }

        // From i = 706 onward the entries hold 2^54 e^-i rather than e^-i, and CurveMath applies
        // the same cutoff when scaling back.
        for (int i = 0; i <= -(int) expLowerBound; i++)
        {
            // values below the normal range are stored scaled up by 2^54
            if (-i >= -705.0) expNegative[i] = StrictMath.exp(-i);
            else expNegative[i] = StrictMath.exp(54.0 * ln2 - i);
        }

        for (int i = 0; i < 4096; i++)
        {
            // Steps of 1/4096 over 4096 entries cover 1 up to just under 2.
            double pitch = 1.0 + i * 0.000244140625;
            logTable[i] = StrictMath.log(pitch);
            onePlusTable[i] = pitch;
            reciprocalTable[i] = 1.0 / pitch;
        }

        for (int i = -1074; i <= 1023; i++)
        {
            pow2Table[i + 1074] = StrictMath.pow(2.0, i);
        }

        for (int i = -1074; i <= 1023; i++)
        {
            double pitch = StrictMath.pow(2.0, i * 0.5);
            halfPow2Table[i + 1074] = 0.5*pitch;
            invHalfPow2Table[i + 1074] = 1.0 / pitch;
        }

        // Entry 0 is fixed at 1; each later entry i sets i - 1 into the bits from bit 40 upward on
        // top of the fixed pattern and stores the square root of that double and its inverse.
        sqrtTable[0] = 1.0;
        invSqrtTable[0] = 1.0;
        for (int i = 1; i < 4096; i++)
        {
            double pitch = StrictMath.sqrt(Double.longBitsToDouble(0x3FF000FFFFFFFFFFL | (long) (i - 1) << 40));
            sqrtTable[i] = pitch;
            invSqrtTable[i] = 1.0 / pitch;
        }
    }
}
