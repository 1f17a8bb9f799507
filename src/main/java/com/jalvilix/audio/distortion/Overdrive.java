/*
 * Distorts audio in place: every sample of each input buffer is multiplied by a drive gain, bent
 * by a curve built from e^x, e^-x and a factor depending on sqrt|x|, scaled by an output level and
 * passed through a cubic soft clip with hard limits. The curve uses the class's own table-driven
 * fastExp and fastSqrt. The setters map integer settings to drive, level and curve mode and skip a
 * value equal to the last one. The reset methods put back a -128 sentinel, and process reads the
 * settings once per call.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.FilterTables;

public class Overdrive extends Effect
{
    public static final double PI_NEXT = Math.nextUp(Math.PI);
    
    private static final double TWO_52 = Double.longBitsToDouble(0x4330000000000000L);   // 4503599627370496.0
    private static final double SMALL_LIMIT = Double.longBitsToDouble(0x3E50000000000000L);   // 2^-26
    private static final double TINY_SCALE = Double.longBitsToDouble(0x3C90000000000000L);   // 2^-54
    private static final double MIN_NORMAL = Double.longBitsToDouble(0x0010000000000000L);   // 2.2250738585072014e-308
    private static final double LN2 = StrictMath.log(2.0);
    private static final double EXP_MAX = Double.longBitsToDouble(0x40862E42FEFA39EFL);   // 709.782712893384
    private static final double EXP_MIN = Double.longBitsToDouble(0xC0874910D52D3051L);   // about -745.133
    /**
     * fastExp indexes EXP_POS_TABLE with the integer part n of its argument, 0 to 709 because
     * EXP_MAX is below 710, and EXP_NEG_TABLE with -n, up to 745. EXP_FRAC_TABLE gets the 1/1024
     * step plus 1024, from 1 to 2047.
     */
    private static final double[] EXP_POS_TABLE = FilterTables.expPositive;
    private static final double[] EXP_NEG_TABLE = FilterTables.expNegative;
    private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;
    private static final double LOG_SCALE = TWO_52 / LN2;
    private static final double EXP_BIAS = 1023.0 * TWO_52;
    private static final double LOG_TABLE_SIZE = Math.ceil((StrictMath.log(LN2 + 0.7357588823428847) - LN2 - StrictMath.log(LN2))
            * LOG_SCALE);
    private static final double[] LOG_BASE_TABLE = FilterTables.logTable;
    private static final double[] LOG_DELTA_TABLE = FilterTables.reciprocalTable;
    private static final double[] LOG_CORR_TABLE = FilterTables.pow2Table;
    private static final double[] SQRT_TABLE_A = FilterTables.halfPow2Table;
    private static final double[] SQRT_TABLE_B = FilterTables.sqrtTable;
    private static final double[] SQRT_TABLE_C = FilterTables.invHalfPow2Table;
    private static final double[] SQRT_TABLE_D = FilterTables.invSqrtTable;

    
    /**
     * Splits d into an integer part n, a multiple of 1/1024 and a remainder rem smaller than
     * 1/1024, then multiplies two table entries by a fourth-order Taylor series of e^rem. Above
     * EXP_MAX the result is infinity and below EXP_MIN it is zero; NaN fails both range tests and
     * ends in the last branch.
     */
    public static double fastExp (final double d) {
        double z;

        if (d >= 0.0) {
            if (d > EXP_MAX) {
                z = Double.POSITIVE_INFINITY;
            }
            else {
                // Example: d = 1.5 gives iexp 1536, n 1, translated_frac 512 and rem 0, so z is
                // EXP_FRAC_TABLE[1536] * EXP_POS_TABLE[1].
                final int iexp = (int) (1024.0 * d);
                final int n = iexp >> 10;
                final int translated_frac = iexp - (n << 10);
                final double rem = d - n - (translated_frac * (1.0 / 1024.0));
                z = EXP_FRAC_TABLE[translated_frac + 1024] * (1.0 + rem * (1.0 + rem * (0.5 + rem * (1.0 / 6.0 + rem * (1.0 / 24.0))))) * EXP_POS_TABLE[n];
            }
        }
        else {
            if (d >= EXP_MIN) {
                // Both casts truncate toward zero, so translated_frac lies in [-1023, 0]. Example:
                // d = -1.5 gives iexp -1536, n -1, translated_frac -512 and rem 0, so z is
                // EXP_FRAC_TABLE[512] * EXP_NEG_TABLE[1].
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
     * Works toward sqrt(a/4): a table estimate from the exponent and top mantissa bits is
     * corrected three times by r += (a/4 - r*r) * x2, and the result is multiplied by m2 to give
     * sqrt(a). Zero is returned unchanged, keeping its sign, and negative input or NaN gives NaN.
     */
    public static double fastSqrt (final double z) {
        double a = z;
        double m2 = 2.0;

        if (a > 0.0) {
            if (a == Double.POSITIVE_INFINITY) {
                a = Double.POSITIVE_INFINITY;
            }
            else if (a >= MIN_NORMAL) {
                // normal range, no scaling needed
            }
            else {
                a *= TWO_52;    // scale subnormal input by 2^52
                // sqrt(a * 2^52) is sqrt(a) * 2^26, so the final factor becomes 2 * 2^-26 to undo
                // the scaling as well as the halving.
                m2 = 2.0 * SMALL_LIMIT;
            }

            final int hi = (int)(Double.doubleToRawLongBits(a) >> 32);
            // hi holds the sign, the 11 exponent bits and the top 20 mantissa bits; exp is the
            // biased exponent plus 51, 52 to 2097 for normal input, and mant is the top 12
            // mantissa bits, 0 to 4095.
            final int exp = (hi >> 20) + 51;
            final int mant = (hi << 12) >>> 20;
            final double rslt =
                  SQRT_TABLE_A[exp] * SQRT_TABLE_B[mant];
            final double x = SQRT_TABLE_C[exp];
            final double x2 = x * SQRT_TABLE_D[mant];
            final double delta1 = a * 0.25 - rslt * rslt;
            final double rslt2 = rslt + delta1 * x2;
            final double delta2 = a * 0.25 - rslt2 * rslt2;
            final double rslt3 = rslt2 + delta2 * x2;
            final double delta3 = a * 0.25 - rslt3 * rslt3;
            a = (rslt3 + delta3 * x2) * m2;
        }
        else if (a == 0.0) {
            // return zero
        }
        else {
            a = Double.NaN;
        }

        return a;
    } 
    

    protected float driveAmount = 0.0f;
    protected float outputLevel = 1.0f;
    int modeIndex = 0;

    /**
     * Last raw settings, starting at and reset to -128 so that the next setter call with any other
     * value passes the equality check.
     */
    private int driveValue = -128;
    private int levelValue = -128;
    private int typeValue = -128;
    
    
    public Overdrive ()
    {
        super();
        displayName = "Overdrive";
        rateName = "Gain";
        rateShortName = "Gain";
        depthName = "Level";
        depthShortName = "Level";
        delayName = "Amp Mod";
        delayShortName = "A.Mod";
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
    public void process(float[][] in, float[][] out, int bufferSize)
    {
        final float gain = 1.0f + driveAmount;
        final boolean alt = (modeIndex == 1);

        float level = outputLevel;
        if (!alt) {
            level *= 0.6f;
        }
        
        for(float[] buf : in)
        {
            for(int i=0; i<bufferSize; i++)
            {
                float newsample = buf[i] * gain;

                // in the alternate mode the negative half is shaped on its mirror image
                final boolean neg;
                if(alt && newsample < 0.0f)
                {
                    neg = true;
                    newsample = -newsample;
                }
                else
                {
                    neg = false;
                }

                // shape is 1 + e^(-0.75 * sqrt|x|), 2 at x = 0 and falling toward 1 as |x| grows,
                // so (e^x - e^(-shape*x)) / (e^x + e^-x) starts with slope 1.5 and tends toward
                // tanh. Example: x = 1 gives shape about 1.472 and shaped about 0.807, where tanh
                // gives 0.762.
                final double shape = fastExp(fastSqrt(newsample < 0.0f ? (double) -newsample : newsample) * -0.75) + 1.0;
                final float posExp = (float) fastExp(newsample);
                // Without the mirroring the curve is lopsided: x = -1 gives about -1.293, against
                // 0.807 for x = 1.
                float shaped = (posExp - (float) fastExp(shape * -newsample)) / ((float) fastExp(-newsample) + posExp);
                if(neg)
                {
                    shaped = -shaped;
                }

                // The cubic 1.1s - 0.2s^3 equals 0.984375 at s = 1.25, the value the hard limits
                // use beyond ±1.25, so the clip has no jump; s = 0.5 becomes 0.525.
                final float scaled = shaped * level;

                // soft clip with hard limits, NaN becomes silence
                buf[i] = scaled <= -1.25f ? -0.984375f
                        : scaled >= 1.25f ? 0.984375f : scaled != scaled ? 0.0f : 1.1f * scaled - scaled * (0.2f * scaled * scaled);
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
        
        // Example: 50 gives driveAmount 20, so process uses a gain of 21.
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
    public String formatTertiaryValue (int effectValue)
    {
        // Uses the same threshold as setTertiaryValue, so 50 shows A-01 and 51 shows A-02.
        return (modeFor(effectValue) == 0) ? "A-01" : "A-02";
    }
    
    @Override
    public int getTertiaryValue()
    {
        return typeValue;
    }
    
    // values above 50 select the alternate curve
    int modeFor (int effectValue)
    {
        return (effectValue > 50) ? 1 : 0;
    }
    
    @Override
    public void setTertiaryValue (int effectValue)
    {
        if (effectValue == typeValue)  return;
        typeValue = effectValue;
        
        modeIndex = modeFor(effectValue);
    }

    @Override
    public void resetTertiaryValue()
    {
        typeValue = -128;
    }

}
