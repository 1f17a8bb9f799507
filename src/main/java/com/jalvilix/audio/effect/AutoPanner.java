/*
 * Attenuates one side of a stereo pair at a time, following an external modulation channel, so the
 * sound drifts between left and right. The primary value sets the channel's rate, taken from the
 * tempo-derived table when synced to tempo and from a free curve in Hz otherwise. The secondary
 * value sets how deep the attenuation goes. prepare must run first, because process and setValue
 * read the channel it stores.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class AutoPanner extends Effect
{
    private static final int bufferMask = SignalSource.blockMask;
    /**
     * Scales the modulation value into a gain cut. prepare sets 0.3 and setSecondaryValue replaces
     * it; a table value of 50 gives 50 * 0.9 / 100 + 0.1 = 0.55.
     */
    private float depth;
    /**
     * LFO rates in Hz, one per entry of divisionValues, filled by updateFromTempo and zero until
     * it runs.
     */
    private final float[] periodTable = new float[18];
    /**
     * -128 is a sentinel that no real setting matches, so the first setValue applies; resetValue
     * restores it to force the next one.
     */
    private int valueIndex = -128;
    private int secondaryIndex = -128;

    public AutoPanner()
    {
        displayName = "Auto Panner";
        rateName = "Rate";
        rateShortName = "Rate";
        depthName = "Depth";
        depthShortName = "Depth";
        hasRateParam = true;
        paramMode = 1;
        setEnabled(true);
    }

    @Override
    public void prepare(AudioStreamer config, WaveformOscillator channel)
    {
        this.channel = channel;
        depth = 30f / 100f;
    }

    @Override
    public void clearBuffers()
    {
    }

    @Override
    public void process(float[][] samples, float[][] auxSamples, int sampleCount)
    {
        float scale = depth;
        float[] source = channel.buffer;
        float[] left = samples[0];
        float[] right = samples[1];
        int mask = bufferMask;
        // bypassed is a static flag shared by all effects; when it is set, the samples pass
        // through unchanged.
        if (!bypassed)
        {
            float panDepth = 0;
            for (int i = 0; i < sampleCount; i++)
            {
                // The modulation value is re-read only where i & mask is zero and held for the
                // samples in between, so it changes per block rather than per sample.
                if ((i & mask) == 0)
                    panDepth = source[i] * scale;
                // Only one side is cut: negative values reduce the right channel and positive ones
                // the left. A source of 0.5 with depth 0.3 gives panDepth 0.15, so left is
                // multiplied by 0.85 and right is untouched.
                if (panDepth < 0)
                    right[i] *= 1.0f - (-panDepth);
                else
                    left[i] *= 1.0f - panDepth;
            }
        }
    }

    @Override
    public void updateFromTempo()
    {
        // beats per second
        float bps = tempo * 0.016666668f;
        // At 120 BPM bps is about 2 and lfoBase about 0.5, so the 1/4 division gives 0.5 / 0.25 =
        // 2 Hz and 16/1 gives about 0.031 Hz.
        float lfoBase = (bps / 4.0f);
        float[] periods = divisionValues;
        float[] lfoRates = periodTable;
        int divisionCount = lfoRates.length;
        for (int i = 0; i < divisionCount; i++)
            lfoRates[i] = lfoBase / periods[i];
        // Going through the reset keeps setValue from skipping the current setting as unchanged,
        // so the new rates reach the channel.
        resetAndSetValue(valueIndex);
    }

    @Override
    public String formatValue(int value)
    {
        if (syncedToTempo)
            return divisionNames[valueToTableIndex(value)];
        else
            return ValueFormat.formatFrequency(valueToRateHz(value));
    }

    @Override
    public int getValue()
    {
        return valueIndex;
    }

    int valueToTableIndex(int value)
    {
        int count = periodTable.length;
        // Splits 0..100 into 18 equal steps and reverses them. Value 30 gives 30 / 5.56 = 5.4, so
        // step 5 and entry 12 (3/4). Value 100 gives step 18, clamped to 17, so entry 0 (1/64).
        int index = (int) (value / (100f / count));
        if (index >= count)
            index = count - 1;
        return (count - 1) - index;
    }

    float valueToRateHz(int value)
    {
        // The value passes through the linear table twice before scaling; the + 0.01 keeps the
        // rate above zero when the table yields 0.
        return (CurveMath.lookupLinearTable(CurveMath.lookupLinearTable(value)) * 261.62f / 100f) + 0.01f;
    }

    @Override
    public void setValue(int value)
    {
        if (value != valueIndex)
        {
            valueIndex = value;
            // Tempo-synced rates come from periodTable, so updateFromTempo must have run for them
            // to be non-zero.
            float rate = syncedToTempo ? periodTable[valueToTableIndex(value)] : valueToRateHz(value);
            channel.setRate(rate);
        }
    }

    @Override
    public void resetValue()
    {
        valueIndex = -128;
    }

    @Override
    public void refreshValue()
    {
        resetAndSetValue(valueIndex);
    }

    @Override
    public int getSecondaryValue()
    {
        return secondaryIndex;
    }

    @Override
    public void setSecondaryValue(int value)
    {
        if (value != secondaryIndex)
        {
            secondaryIndex = value;
            depth = CurveMath.lookupLinearTable(value) * 0.9f / 100f + 0.1f;
        }
    }

    @Override
    public void resetSecondaryValue()
    {
        secondaryIndex = -128;
    }

}
