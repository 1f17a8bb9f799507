/*
 * Computes natural log, exp and power in double precision from lookup tables held by FilterTables,
 * and uses them at class load to fill four 1001-entry float tables that map a 0 to 100 control
 * value onto a logarithmic curve and back. naturalLog and naturalExp combine a tabulated value
 * with a short polynomial for the remainder, and power reduces to naturalExp(naturalLog(a) * b)
 * after settling signs, zeros and infinities. The float helpers then read those tables by
 * truncated index instead of computing anything at run time.
 */
package com.jalvilix.audio.math;

public final class CurveMath
{
    public static final double piUp = Math.nextUp(3.141592653589793);
    private static final double twoPow52 = Double.longBitsToDouble(4841369599423283200L);
    private static final double tinyValue = Double.longBitsToDouble(4363988038922010624L);
    private static final double minNormal = Double.longBitsToDouble(4503599627370496L);

    private static final double invLn10 = 1.0 / StrictMath.log(10.0);

    private static final double ln2 = StrictMath.log(2.0);
    private static final double expOverflowLimit = Double.longBitsToDouble(4649454530587146735L);
    private static final double expUnderflowLimit = Double.longBitsToDouble(-4573606559926636463L);

    /**
     * Reading these static arrays triggers FilterTables initialization first, so they are already
     * filled when any method below runs.
     */
    private static final double expPositive[] = FilterTables.expPositive;
    private static final double expNegative[] = FilterTables.expNegative;

    private static final double expFraction[] = FilterTables.expFraction;
    private static final double expTableScale = twoPow52 / ln2;
    private static final double expBias = 1023.0 * twoPow52;
    private static final double expTableSize = Math.ceil((StrictMath.log(ln2 + 0.7357588823428847) - ln2 - StrictMath.log(ln2)) * expTableScale);

    private static final double logTable[] = FilterTables.logTable;
    private static final double reciprocalTable[] = FilterTables.reciprocalTable;

    private static final double pow2Table[] = FilterTables.pow2Table;

    private static final float dbScale = 50f / (float)Math.log(10);

    /**
     * Index i of each table stands for i / 10 on a 0 to 100 scale; the Hundredths tables hold the
     * Tenths values divided by 100, so they run on 0 to 1.
     */
    public static final float[] dbTableTenths = new float[1000 + 1];
    public static final float[] linearTableTenths = new float[1000 + 1];
    public static final float[] dbTableHundredths = new float[1000 + 1];
    public static final float[] linearTableHundredths = new float[1000 + 1];

    public CurveMath()
    {
    }

    public static double naturalLog(double inpvalue)
    {
        // Zero returns negative infinity, positive infinity returns itself, and negatives and NaN,
        // which fails both comparisons, return NaN.
        if (inpvalue > 0)
        {
            if (inpvalue == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;
        }
        else if (inpvalue == 0) return Double.NEGATIVE_INFINITY;
        else return Double.NaN;

        double value = inpvalue;
        double fValue = 0;

        // close to 1 a series expansion is used instead of the tables
        if (value > 0.95 && value < 1.14)
        {
            // With z = (x - 1) / (x + 1), ln x is the odd series 2z + 2z^3/3 + 2z^5/5 and so on up
            // to 2z^11/11, evaluated in Horner form in z squared; x = 1 gives z = 0 and so 0.
            value = (value - 1) / (value + 1);
            double pow2 = value * value;
            return value * ((((((0.18181818181818182)
                                * pow2 + 0.2222222222222222)
                               * pow2 + 0.2857142857142857)
                              * pow2 + 0.4)
                             * pow2 + 0.6666666666666666)
                            * pow2 + 2);
        }

        if (value < minNormal)
        {
            // Subnormal input is lifted into the normal range so the exponent bits below are
            // meaningful, and the lift is taken back off as 52 ln 2.
            value *= twoPow52;
            fValue -= 52.0 * ln2;
        }

        // From the upper 32 bits, exponent is the unbiased binary exponent and index the top 12
        // mantissa bits, 0 to 4095, picking the table point 1 + index/4096 at or just below the
        // mantissa.
        final int bits = (int) (Double.doubleToRawLongBits(value) >> 32);

        final int exponent = (bits >> 20) - 1023;
        final int index = bits << 12 >>> 20;

        // offset of the mantissa from the tabulated value
        final double delta = pow2Table[-exponent + 1074] * value * reciprocalTable[index] - 1.0;
        // pow2Table scales value into 1 to 2, the reciprocal brings it near 1, and delta, under
        // 1/4096, feeds the cubic delta - delta^2/2 + delta^3/3; for 8 the exponent is 3, index 0
        // and delta 0, so the result is 3 ln 2.
        fValue = fValue + exponent * ln2 + (logTable[index] + delta * (1.0 - (0.5 - 0.3333333333333333 * delta) * delta));
        return fValue;
    }


    public static double naturalExp(double inpvalue)
    {
        double value = inpvalue;
        double fValue;

        if (value >= 0)
        {
            if (value > expOverflowLimit)
            {
                fValue = Double.POSITIVE_INFINITY;
            }
            else
            {
                // split into whole part, 1/1024 steps and a small remainder
                final int steps = (int) (1024.0 * value);
                // For 2.5: steps is 2560, whole 2, index 512 and rest 0, so the result is
                // expFraction[1536] = e^0.5 times 1 times expPositive[2] = e^2; the rest factor is
                // the four-term Taylor series of e^rest.
                final int whole = steps >> 10;
                final int index = steps - (whole << 10);
                final double rest = value - whole - index * 0.0009765625;
                final double wholeExp = expPositive[whole];
                fValue = expFraction[index + 1024]
                         * (rest * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * rest) * rest) * rest) + 1.0)
                         * wholeExp;
            }
        }
        else if (!(value >= expUnderflowLimit))
        {
            // The negated test also catches NaN, which compares false; only values really below
            // the limit give 0.
            if (value < expUnderflowLimit) fValue = 0.0;
            else fValue = Double.NaN;
        }
        else
        {
            // Negative input is truncated toward zero, so index falls in -1023 to 0 and rest is
            // negative or zero: for -2.3, steps is -2355, whole -2, index -307, and
            // expFraction[717] holds e^(-307/1024).
            final int steps = -(int) -(1024.0 * value);
            final int whole = -(-steps >> 10);
            final int index = steps - (whole << 10);
            final double rest = value - whole - index * 0.0009765625;
            final double wholeExp = expNegative[-whole];
            fValue = expFraction[index + 1024]
                     * (rest * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * rest) * rest) * rest) + 1.0)
                     * wholeExp;
            // very small results are tabulated scaled up and scaled back here
            if (!(whole >= -705.0))
            {
                // The -705 cutoff matches the one FilterTables uses to decide which expNegative
                // entries carry its 2^54 factor.
                fValue *= tinyValue;
            }
        }
        return fValue;
    }

    public static float lookupDbTable(float inp)
    {
        // inp is expected in 0 to 100; the index is truncated, so 12.34 reads entry 123, and
        // values outside roughly 0 to 100.09 index past the array.
        return dbTableTenths[(int) (10 * inp)];
    }

    public static float dbToLinear(float db)
    {
        float value = 0;
        // Computes 1.01 * 10^(db/50) - 1, which maps 100 to 100; zero is returned directly because
        // the formula would give 0.01 there, not 0.
        if (db != 0)
        {
            value = (float)(power(10.0, 0.02f * db));
            return value * 0.01f + (value - 1);
        }
        else return value;
    }

    public static float lookupLinearTable(float inp)
    {
        // Reverse direction of lookupDbTable, with the same 0 to 100 range and truncated index.
        return linearTableTenths[(int) (10 * inp)];
    }

    /**
     * The dB curve on 0 to 1: inp is read from dbTableHundredths in steps of 0.001, so 1 gives 1.
     */
    public static float curve(float inp)
    {
        return dbTableHundredths[(int) (1000 * inp)];
    }

    /**
     * Inverse of curve, read from linearTableHundredths.
     */
    public static float inverseCurve(float inp)
    {
        return linearTableHundredths[(int) (1000 * inp)];
    }

    public static float cubeRoot(float inpvalue)
    {
        float value = 0;
        if (inpvalue != 0)
        {
            value = (float) power(inpvalue, 1 / 3f);
        }
        return value;
    }

    public static float cube(float inpvalue)
    {
        float value = 0;
        if (inpvalue != 0)
        {
            value = (float) power(inpvalue, 3);
        }
        return value;
    }

    public static float dbToAmplitude(float db)
    {
        // 20 dB per decade of amplitude: -6 gives about 0.501, and 0 gives exactly 1 through the b
        // == 0 case of power.
        return (float) power(10.0, db / 20.0);
    }

    static
    {
        // Runs after every static field above is set, so naturalLog and power find their table
        // arrays; placed above those fields it would see them still null.
        for (int i = 0; i <= 1000; i++)
        {
            dbTableTenths[i] = tableEntryDb(i / 10f);
            dbTableHundredths[i] = dbTableTenths[i] / 100f;
            linearTableTenths[i] = dbToLinear(i / 10f);
            linearTableHundredths[i] = linearTableTenths[i] / 100f;
        }
    }

    private static float tableEntryDb(float z)
    {
        float value = 0;
        if (z != 0)
        {
            // Computes 50 * log10(100(z+1)/101), the inverse of dbToLinear, so 100 maps to 100; z
            // = 0 is pinned to 0, where the formula would give a small negative value.
            value = (float) naturalLog((z+1) / 101 * 100) * dbScale;
        }
        return value;
    }

    static public double power(double a, double b)
    {
        double value = a;

        // b == 0 gives 1 for any base, NaN included, and b == 1 returns a unchanged; only other
        // exponents reach the logarithm.
        if (b == 0)
        {
            value = 1;
        }
        else if (b != 1)
        {
            if (a <= 0)
            {
                // sign of the result for a non-positive base: 1 even exponent, -1 odd, 0 not an integer
                int sign;
                final double w = b <= 0.0 ? -b : b;
                // Magnitudes of at least twoPow52 * 2 get sign 1 without a parity check; smaller
                // ones are truncated to int or long and compared with b to test whether b is whole
                // and odd.
                if (w >= twoPow52 * 2) sign = 1;
                else if (w <= 2.147483647E9)
                {
                    final int bz = (int) b;
                    if (b == bz)
                    {
                        sign = (bz & 1) == 0 ? 1 : -1;
                    }
                    else
                    {
                        sign = 0;
                    }
                }
                else
                {
                    final long bz = (long) b;
                    if (b == bz)
                    {
                        sign = (bz & 1L) == 0L ? 1 : -1;
                    }
                    else
                    {
                        // A NaN exponent reaches here because its truncation to long is 0, which
                        // fails b == bz, and NaN is returned at once.
                        if (b != b)
                        {
                            value = Double.NaN;
                            return value;
                        }
                        sign = 0;
                    }
                }

                // For a zero base the sign of a is kept when b is an odd integer: negative b gives
                // 1.0 / a, an infinity of that sign, and positive b returns a itself.
                if (a == 0)
                {
                    value = b < 0.0 ? (sign < 0 ? 1.0 / a : Double.POSITIVE_INFINITY) : (sign >= 0 ? 0.0 : a);
                }
                else if (a == Double.NEGATIVE_INFINITY)
                {
                    value = sign < 0 ? (b < 0.0 ? -0.0 : Double.NEGATIVE_INFINITY)
                                     : (b < 0.0 ? 0.0 : Double.POSITIVE_INFINITY);
                }
                else
                {
                    // A negative finite base uses its magnitude and reapplies the parity sign:
                    // power(-2, 3) gives -1 * e^(3 ln 2) = -8, while power(-2, 0.5) has sign 0 and
                    // gives NaN.
                    value = sign != 0 ? sign * naturalExp(naturalLog(-a) * b) : Double.NaN;
                }
            }
            else
            {
                // Positive bases, and a NaN base, which fails a <= 0, go straight to e^(b ln a).
                value = naturalExp(naturalLog(a) * b);
            }
        }

        return value;
    }

}
