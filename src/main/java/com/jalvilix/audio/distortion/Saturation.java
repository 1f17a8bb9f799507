/*
 * Distorts audio in place with a piecewise limiter. Each sample is multiplied by the drive gain,
 * passed through while its magnitude is at most the hardness threshold, bent by a rational curve
 * between the threshold and 1, and held at (1 + hardness) / 2 above 1, with the sign restored. The
 * result is scaled by the level and soft-clipped by a cubic with hard limits. The setters map
 * integer settings to gain, level and hardness and skip a value equal to the last one, and the
 * reset methods put back a -128 sentinel.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.FilterTables;

public class Saturation extends Effect
{
    public static final double PI_NEXT = Math.nextUp(Math.PI);
    
    private static final double TWO_52 = Double.longBitsToDouble(0x4330000000000000L);   // 4503599627370496.0
    private static final double TINY_SCALE = Double.longBitsToDouble(0x3C90000000000000L);   // 2^-54
    private static final double MIN_NORMAL = Double.longBitsToDouble(0x0010000000000000L);   // 2.2250738585072014e-308
    private static final double LN2 = StrictMath.log(2.0);
    private static final double EXP_MAX = Double.longBitsToDouble(0x40862E42FEFA39EFL);   // 709.782712893384
    private static final double EXP_MIN = Double.longBitsToDouble(0xC0874910D52D3051L);   // about -745.133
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
    
    
    
    
    /**
     * Until the setters run there is no drive, the level is unity and hardness is 0.5.
     */
    protected float driveAmount = 0.0f;
    protected float outputLevel = 1.0f;
    protected float hardness = 0.5f;

    /**
     * Raw settings, reset to -128 so that the next different value passes the equality check in
     * the setter.
     */
    private int driveValue = -128;
    private int levelValue = -128;
    private int hardnessValue = -128;
    
    public Saturation ()
    {
        super();
        displayName = "Saturation";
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

    /**
     * Reads gain, level and hardness once, then overwrites the first bufferSize samples of each
     * buffer in in.
     */
    @Override
    public void process(float[][] in, float[][] out, int bufferSize)
    {
        final float oLevel = this.outputLevel;
        final float gain = 1.0f + driveAmount;
        
        float input, output, hardness2;
        final float hardness1 = hardness;
        // hardness2 is 1 / (1 - hardness), about 10 at the largest hardness of 0.9 that settings
        // up to 100 produce.
        hardness2 = 1.f / (1.f - hardness1);

        for(float[] buf : in)
        {
            for(int i=0; i<bufferSize; i++)
            {
                input = buf[i] * gain;
                
                final boolean neg;
                if(input < 0.0f) {
                    neg = true;
                    input = -input;
                }
                else {
                    neg = false;
                }
                
                // above the hardness threshold the curve bends towards (1 + hardness) / 2
                if (input > 1.0f)
                    output = (1.0f + hardness1) * 0.5f;
                else if (input > hardness1)
                {
                    // Scaling by hardness2 makes excess reach 1 at input 1, where the output is
                    // hardness + (1 - hardness) / 2, equal to the constant used above 1, so the
                    // curve has no jump. Example: hardness 0.5 and input 0.75 give excess 0.5 and
                    // output 0.5 + 0.25 / 1.25 = 0.7.
                    float excess = (input - hardness1) * hardness2;
                    output = hardness1 + (input - hardness1) / (1.f + excess * excess);
                }
                else
                    output = input;
                
                if(neg) {
                    output = -output;
                }
                
                output *= oLevel;
                input = output;
                
                // 1.1s - 0.2s^3 gives 0.984375 at s = 1.25, matching the hard limit, and a NaN
                // becomes 0.
                input = (input <= -1.25f) ? -0.984375f : ((input >= 1.25f) ? 0.984375f
                        : (input != input) ? 0 : (input * 1.1f - (input * (0.2f * input * input))));
                buf[i] = input;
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
        
        // Example: 100 gives driveAmount 15, so the gain is 16.
        driveAmount = 15f * effectValue / 100;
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
        return hardnessValue;
    }

    @Override
    public void setTertiaryValue( int effectValue )
    {
        if (effectValue == hardnessValue)  return;
        // Example: 50 gives hardness 0.45.
        hardnessValue = effectValue;

        // [0.0, 0.9]
        hardness = 0 + 0.9f * effectValue / 100f;
    }
    
    @Override
    public void resetTertiaryValue()
    {
        hardnessValue = -128;
    }

}
