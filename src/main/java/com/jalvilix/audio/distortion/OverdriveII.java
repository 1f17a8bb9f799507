/*
 * Distorts audio in place with the odd-symmetric curve atan(|g*x|^(1/e))^e, where g is the drive
 * gain and e is outputScale. The output level and a cubic soft clip with hard limits follow. The
 * curve is evaluated through pow, which combines the table-driven fastLog and fastExp, and through
 * a table-and-polynomial atan. The setters map integer settings to gain, level and exponent and
 * skip a value equal to the last one. The reset methods put back a -128 sentinel, and process
 * reads the settings once per call.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.FilterTables;

public class OverdriveII extends Effect
{
    public static final double PI_NEXT = Math.nextUp(Math.PI);
    
    private static final double TWO_52 = Double.longBitsToDouble(0x4330000000000000L);   // 4503599627370496.0
    private static final double TINY_SCALE = Double.longBitsToDouble(0x3C90000000000000L);   // 2^-54
    private static final double ATAN_LIMIT = Double.longBitsToDouble(0x4410000000000000L);   // 2^66
    private static final double MIN_NORMAL = Double.longBitsToDouble(0x0010000000000000L);   // 2.2250738585072014e-308
    private static final double LN2 = StrictMath.log(2.0);
    /**
     * atan uses its tables for magnitudes up to tan 74°, which ARC_STEP splits into 4096 steps, so
     * indexes run 0 to 4096 and each ATAN table needs 4097 entries.
     */
    private static final double TAN_74 =
        StrictMath.tan(Math.toRadians(74));
    private static final double ARC_STEP = TAN_74 / 4096;
    private static final double INV_ARC_STEP = 1.0 / ARC_STEP;
    private static final double[] ATAN_TABLE_0 = FilterTables.atanTable;
    private static final double[] ATAN_TABLE_1 = FilterTables.atanInvTable;
    private static final double[] ATAN_TABLE_2 = FilterTables.atanD1Table;
    private static final double[] ATAN_TABLE_3 = FilterTables.atanD2Table;
    private static final double[] ATAN_TABLE_4 = FilterTables.atanD3Table;
    private static final double HALF_PI_HI = Double.longBitsToDouble(0x3FF921FB54442D18L);   // 1.5707963267948966
    private static final double HALF_PI_LO = Double.longBitsToDouble(0x3C91A62633145C07L);   // 6.123233995736766E-17
    /**
     * Coefficients for atan beyond tan 74°: the NUM constants multiply cot_sq times powers of
     * cot_4, and the DEN constants multiply cot_4 times powers of cot_4.
     */
    private static final double ATAN_NUM_A = Double.longBitsToDouble(4599676419421066509L);
    private static final double ATAN_DEN_A = Double.longBitsToDouble(-4626998257160492092L);
    private static final double ATAN_NUM_B = Double.longBitsToDouble(4594314991288484863L);
    private static final double ATAN_DEN_B = Double.longBitsToDouble(-4630701217362536847L);
    private static final double ATAN_NUM_C = Double.longBitsToDouble(4591215095208222830L);
    private static final double ATAN_DEN_C = Double.longBitsToDouble(-4633165035261879699L);
    private static final double ATAN_NUM_D = Double.longBitsToDouble(4589464229703073105L);
    private static final double ATAN_DEN_D = Double.longBitsToDouble(-4634804155249132134L);
    private static final double ATAN_NUM_E = Double.longBitsToDouble(4587333258118041067L);
    private static final double ATAN_DEN_E = Double.longBitsToDouble(-4637946461342241745L);
    private static final double ATAN_NUM_F = Double.longBitsToDouble(4580351289466214929L);
    private static final double EXP_MAX = Double.longBitsToDouble(0x40862E42FEFA39EFL);   // 709.782712893384
    private static final double EXP_MIN = Double.longBitsToDouble(0xC0874910D52D3051L);   // about -745.133
    /**
     * fastExp indexes EXP_POS_TABLE with n up to 709, EXP_NEG_TABLE with -n up to 745, and
     * EXP_FRAC_TABLE with 1 to 2047.
     */
    private static final double[] EXP_POS_TABLE = FilterTables.expPositive;
    private static final double[] EXP_NEG_TABLE = FilterTables.expNegative;
    private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;
    private static final double LOG_SCALE = TWO_52 / LN2;
    private static final double EXP_BIAS = 1023.0 * TWO_52;
    private static final double LOG_TABLE_SIZE = Math.ceil((StrictMath.log(LN2 + 0.7357588823428847) - LN2 - StrictMath.log(LN2))
            * LOG_SCALE);
    /**
     * fastLog indexes LOG_BASE_TABLE and LOG_DELTA_TABLE with the top 12 mantissa bits, 0 to 4095.
     * It indexes LOG_CORR_TABLE with 1074 minus the unbiased exponent, 51 to 2096 once subnormals
     * are scaled.
     */
    private static final double[] LOG_BASE_TABLE = FilterTables.logTable;
    private static final double[] LOG_DELTA_TABLE = FilterTables.reciprocalTable;
    private static final double[] LOG_CORR_TABLE = FilterTables.pow2Table;
    
    
    
    /**
     * Inputs in (0.95, 1.14) use the series 2(m + m^3/3 + ... + m^11/11) of ln d with m = (d -
     * 1)/(d + 1), which is exactly 0 at d = 1. All other inputs become exponent * ln 2 plus a
     * table value plus a cubic correction. Zero of either sign gives -infinity, +infinity stays,
     * and negative input or NaN gives NaN.
     */
    public static double fastLog (double d) {
        double dbase = 0.0;
        double mant;
        double z;

        if (d > 0.0) {
            if (d == Double.POSITIVE_INFINITY) {
                z = Double.POSITIVE_INFINITY;
            }
            else {
                if (d > 0.95) {
                    if (d < 1.14) {
                        // close to 1: series in (d - 1) / (d + 1)
                        mant = (d - 1.0) / (d + 1.0);
                        final double sq = mant * mant;
                        z = (mant * (2.0 + sq * (2.0 / 3.0 + sq * (2.0 / 5.0 +
                                sq * (2.0 / 7.0 + sq * (2.0 / 9.0 + sq * (2.0 / 11.0)))))));
                        return z;
                    }
                    else {
                        // d in [1.14, +inf]
                    }
                }
                else if (d < MIN_NORMAL) {  // subnormal: scale into the normal range
                    // 52 ln 2 is subtracted first to cancel the 2^52 that moves a subnormal into
                    // the normal range.
                    dbase -= 52 * LN2;
                    d *= TWO_52;   // scale by 2^52
                }
                else {
                    // nothing to do
                }

                // split into exponent and table index from the high mantissa bits
                final int hi = (int) (Double.doubleToRawLongBits(d) >> 32);
                // Example: d = 2 has biased exponent 1024 and zero mantissa, so exp is 1, index is
                // 0 and mant is LOG_CORR_TABLE[1073] * 2 * LOG_DELTA_TABLE[0] - 1. The result is
                // ln 2 + LOG_BASE_TABLE[0] plus the correction for mant.
                final int exp = (hi >> 20) - 1023;
                final int index = (hi << 12) >>> 20;
                mant = LOG_CORR_TABLE[-exp + 1074] * d * LOG_DELTA_TABLE[index] - 1.0;

                // short series of ln(1 + mant) added to the table value
                z = dbase + exp * LN2  + (LOG_BASE_TABLE[index] + mant * (1.0 - mant * (0.5 - mant * (1.0 / 3.0))));

            }
        }
        else if (d == 0.0) {
            z = Double.NEGATIVE_INFINITY;
        }
        else {
            z = Double.NaN;
        }

        return z;
    }    
    
    /**
     * Splits d into an integer part n, a 1/1024 step and a remainder below 1/1024, which feed two
     * tables and a fourth-order Taylor series of e^rem. Results saturate to infinity above EXP_MAX
     * and to zero below EXP_MIN, and NaN reaches the final branch.
     */
    public static double fastExp (final double d) {
        double z;

        if (d >= 0.0) {
            if (d > EXP_MAX) {
                z = Double.POSITIVE_INFINITY;
            }
            else {
                final int iexp = (int) (1024.0 * d);
                final int n = iexp >> 10;
                final int translated_frac = iexp - (n << 10);
                final double rem = d - n - (translated_frac * (1.0 / 1024.0));
                z = EXP_FRAC_TABLE[translated_frac + 1024] * (1.0 + rem * (1.0 + rem * (0.5 + rem * (1.0 / 6.0 + rem * (1.0 / 24.0))))) * EXP_POS_TABLE[n];
            }
        }
        else {
            if (d >= EXP_MIN) {
                // Both casts truncate toward zero; d = -1.5 gives iexp -1536, n -1,
                // translated_frac -512 and rem 0, so z is EXP_FRAC_TABLE[512] * EXP_NEG_TABLE[1].
                // Only d of -706 or less takes the extra 2^-54 factor below.
                final int iexp = - (int) -(1024.0 * d);
                final int negn = - iexp;
                final int n = -(negn >> 10);
                final int translated_frac = iexp - (n << 10);
                final double rem = (d - n) - (translated_frac * (1.0 / 1024.0));
                z = EXP_FRAC_TABLE[translated_frac + 1024] * (1.0 + rem * (1.0 + rem * (0.5 + rem * (1.0 / 6.0 + rem * (1.0 / 24.0))))) * EXP_NEG_TABLE[-n];
                if (n >= -705.0) {
                    // ok
                }
                else {
                    z *= TINY_SCALE;    // multiply by 2^-54
                }
            }
           else if (d < EXP_MIN) {
                z = 0.0;
            }
            else {
                z = Double.NaN;
            }

        }

        return z;
    }     
    
    /**
     * For positive x the result is fastExp(fastLog(x) * y); y = 0 returns 1 and y = 1 returns x
     * before any test on x, NaN included. Other bases use the parity of y to set the sign and the
     * signed zero and infinity results, and negative x with a non-integer y gives NaN. Example:
     * pow(-2, 3) is -1 * fastExp(fastLog(2) * 3), about -8.
     */
    public static double pow (double x, final double y) {
        if (y == 0.0) {
            return 1.0;
        }
        else if (y == 1.0) {
            return x;
        }
        else {
            if (x > 0.0) {
                return fastExp(fastLog(x) * y);
            }
            else {
                // 1: y is an even integer, -1: an odd integer, 0: not an integer
                int parity;

                // Every double of magnitude 2^53 or more is an even integer, so parity is 1
                // without a cast. Up to Integer.MAX_VALUE an int cast tests integrality, and in
                // between a long cast does.
                if (Math.abs(y) >= TWO_52 * 2.0) {  // 2^53
                    parity = 1;
                }
                else if (Math.abs(y) <= Integer.MAX_VALUE) {
                    if (y == (int) y) {
                        parity = (((int) y & 0x1) == 0) ? 1 : -1;
                    }
                    else {
                        parity = 0;
                    }
                }
                else {
                    // A NaN y fails both magnitude tests and this long comparison, so the next
                    // test catches it.
                    if (y == (long) y) {
                        parity = (((long) y & 0x1) == 0) ? 1 : -1;
                    }
                    else if (y != y) {
                        // y is NaN
                        return Double.NaN;
                    }
                    else {
                        parity = 0;
                    }
                }

                // Examples: pow(-0.0, -3) returns 1/x = -infinity, pow(-0.0, -2) returns
                // +infinity, pow(-0.0, 3) returns -0.0 and pow(-0.0, 0.5) returns 0.0.
                if (x == 0.0) {
                    // includes signed zero
                    if (y < 0.0) {
                        if (parity < 0) {
                            return 1 / x;   // return correctly signed infinity
                        }
                        else {
                            return Double.POSITIVE_INFINITY;
                        }
                    }
                   else {
                        if (parity >= 0) {
                            return 0.0;
                        }
                        else {
                            return x;       // return correctly signed zero
                        }
                    }
                }
                else if (x == Double.NEGATIVE_INFINITY) {
                    // An odd y keeps the minus sign, giving -0.0 or -infinity; an even or
                    // non-integer y gives 0.0 or +infinity.
                    if (parity < 0) {
                        if (y < 0.0) {
                            return -0.0;
                        }
                        else {
                            return Double.NEGATIVE_INFINITY;
                        }
                    }
                    else {
                        if (y < 0.0) {
                            return 0.0;
                        }
                        else {
                            return Double.POSITIVE_INFINITY;
                        }
                    }
                }
                else if (parity != 0) {
                    // x < 0, y integer: sign follows the parity of y
                    return parity * fastExp(fastLog(-x) * y);
                }
                else {
                    // x < 0, y not an integer
                    return Double.NaN;
                }
            }
        }
    }    
    
    /**
     * Works on |x| and restores the sign in each branch. Exactly 1 returns π/4, magnitudes up to
     * tan 74° use a table point plus a quartic in the offset y, and larger ones use π/2 - 1/x less
     * a polynomial correction. Magnitudes of 2^66 or more return ±π/2, and NaN fails every
     * comparison and reaches the isNaN test.
     */
    public static double atan (double x) {
        double z;
        double y;
        boolean neg = false;

        if (x < 0.0) {
            neg = true;
            x = -x;
        }

        if (x == 1.0) {
            z = 0.7853981633974483;
            if (neg) {
                z = -z;
            }
        }
        else if (x <= TAN_74) {
            // table lookup followed by a polynomial in the offset from the table point
            final int index = (int) (INV_ARC_STEP * x + .5);
            y = x - index * ARC_STEP;
            // series expansion
            z = ATAN_TABLE_0[index] + y * (ATAN_TABLE_1[index] + y * (ATAN_TABLE_2[index] + y *
                        (ATAN_TABLE_3[index] + y * (ATAN_TABLE_4[index]))));

            if (neg) {
                z = -z;
            }
        }
        else {
            if (x < ATAN_LIMIT) {
                double cot_4;
                double cot_lead;
                // With cot = -1/x the expression below equals HALF_PI_HI + HALF_PI_LO + cot - cot
                // * P, that is π/2 - 1/x - cot * P, where P is the polynomial in cot_sq and cot_4.
                // Example: x = 10 gives cot -0.1, cot_sq 0.01, cot_4 0.0001 and a leading part of
                // about 1.4708.
                final  double cot = -1.0 / x;
                final double cot_sq = cot * cot;
                final double cot_hi = cot;

                cot_4 = cot_sq * cot_sq;
                cot_lead = cot_hi;

                z = (HALF_PI_HI -
                    (
                        (cot_lead) * (
                            cot_sq * (ATAN_NUM_A + cot_4 * (ATAN_NUM_B + cot_4 * (ATAN_NUM_C + cot_4 * (ATAN_NUM_D + cot_4 * (ATAN_NUM_E + cot_4 * ATAN_NUM_F)))))
                            + (
                                cot_4 * (ATAN_DEN_A + cot_4 * (ATAN_DEN_B + cot_4 * (ATAN_DEN_C + cot_4 * (ATAN_DEN_D + cot_4 * ATAN_DEN_E))))
                            )
                        ) - HALF_PI_LO - cot_lead
                    ));
                if (neg) {
                    z = -z;
                }
            }
            else {
                if (Double.isNaN(x)) {
                    z = Double.NaN;
                }
                else {
                    z = neg ? -1.5707963267948966 : 1.5707963267948966;
                }
            }
        }

        return z;
    }    
    
    
    protected float driveAmount = 0.0f;
    protected float outputLevel = 1.0f;
    protected float outputScale = 1.0f;

    /**
     * Last raw settings, starting at and reset to -128 so that the next setter call with any other
     * value passes the equality check; a reset leaves the derived fields as they were.
     */
    private int driveValue = -128;
    private int levelValue = -128;
    private int typeValue = -128;
    
    public OverdriveII ()
    {
        super();
        displayName = "Overdrive II";
        rateName = "Gain";
        rateShortName = "Gain";
        depthName = "Level";
        depthShortName = "Level";
        delayName = "Hardness";
        delayShortName = "Hardn";
    }
    
    @Override
    public void clearBuffers()
    {
    }

    @Override
    public void prepare(AudioStreamer stream, WaveformOscillator channel)
    {
        this.channel = channel;
    }

    @Override
    public void process (float[][] in, float[][] out, int bufferSize)
    {
        final float oLevel = this.outputLevel;
        final float gain = 1.0f + driveAmount;
        
        final float e = outputScale;
        // einv is 1 / outputScale, from 1 to about 20 for settings 0 to 100.
        final float einv = 1.0f / e;

        for(float[] buf : in)
        {
            for(int i=0; i<bufferSize; i++)
            {
                float newsample = buf[i] * gain;
                
                final boolean neg;
                if(newsample < 0.0f) {
                    neg = true;
                    newsample = -newsample;
                }
                else {
                    neg = false;
                }
                
                // With e = 1 both pow calls return their argument, so the curve is plain atan
                // rising toward π/2. A smaller e raises the input to 1/e before atan and the
                // result to e after. That keeps small inputs nearly unchanged and flattens the
                // output sharply near (π/2)^e, about 1.023 at e = 0.05. Example: input 1 with e =
                // 0.5 gives atan(1) = π/4, then about 0.886, against 0.785 at e = 1.
                newsample = (float) pow(atan(pow(newsample, einv)), e);
                
                if(neg) {
                    newsample = -newsample;
                }
                
                // The following cubic 1.1s - 0.2s^3 reaches 0.984375 at s = ±1.25, the same value
                // as its hard limits, so the clip has no jump.
                newsample *= oLevel;
                
                // soft clip with hard limits, NaN becomes silence
                buf[i] = newsample <= -1.25f ? -0.984375f
                        : newsample >= 1.25f ? 0.984375f : newsample != newsample ? 0.0f : 1.1f * newsample - newsample * (0.2f * newsample * newsample);
            }
 
        } //--for channels

    }
    
    @Override
    public int getValue()
    {
        return driveValue;
    }
    
    @Override
    public void setValue (int effectValue)
    {
        if (effectValue == driveValue)  return;
        driveValue = effectValue;
        
        // Example: 25 gives driveAmount 10, so the gain is 11.
        driveAmount = 40.0f * effectValue / 100;
    }
    
    @Override
    public void resetValue()
    {
        driveValue = -128;
    }
    
    @Override
    public int getSecondaryValue()
    {
        return levelValue;
    }
    
    @Override
    public void setSecondaryValue (int effectValue)
    {
        if (effectValue == levelValue)  return;
        levelValue = effectValue;

        outputLevel = effectValue / 100.0f;
    }

    @Override
    public void resetSecondaryValue()
    {
        levelValue = -128;
    }
    
    @Override
    public int getTertiaryValue()
    {
        return typeValue;
    }
    
    @Override
    public void setTertiaryValue (int effectValue)
    {
        if (effectValue == typeValue)  return;
        typeValue = effectValue;
        
        // maps [0, 100] to [1.0, 0.05]
        outputScale = 1.0f + effectValue * -0.95f / 100.0f;
    }

    @Override
    public void resetTertiaryValue()
    {
        typeValue = -128;
    }

}
