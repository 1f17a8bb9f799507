/*
 * Boosts or cuts a frequency band by running a copy of the input through a FilterBase and adding
 * the filtered copy back scaled by gain, then soft-clipping the result. The filter exists only
 * after prepare, and the enable, sync and tempo setters forward to it, so prepare must come first.
 * The primary value sets the gain, the secondary the filter's value and the tertiary the
 * modulation channel's rate; the quaternary is forwarded to the filter.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.filter2.FilterBase;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class Equalizer1Band extends Effect
{
    /**
     * Created in prepare and null before it, so clearBuffers and the forwarding setters need
     * prepare to have run.
     */
    private FilterBase filter = null;
    /**
     * Weight of the filtered copy: a positive value adds the band, a negative one subtracts it,
     * and 0 leaves the input as it is.
     */
    private float gain;
    /**
     * Scratch copy of the input, sized channels by frame count, so sampleCount must not exceed the
     * frame count.
     */
    private float[][] buffers;
    private int valueIndex = -128;
    private int secondaryIndex = -128;
    /**
     * LFO rates for the tertiary value, filled by updateFromTempo.
     */
    private final float[] periodTable = new float[18];
    private int tertiaryIndex = -128;
    private int quaternaryIndex = -128;

    /**
     * Leaves enabled false, because the setEnabled override forwards to filter, which is null
     * until prepare, so calling it here would throw.
     */
    public Equalizer1Band()
    {
        displayName = "Equalizer (1-Band)";
        rateName = "Gain";
        rateShortName = "Gain";
        depthName = "Freq";
        depthShortName = "Freq";
        delayName = "LFO:rate";
        delayShortName = "LFO:r";
        phaseName = "LFO:depth";
        phaseShortName = "LFO:d";
        hasRateParam = true;
        paramMode = 2;
    }

    @Override
    public void clearBuffers()
    {
        filter.clearBuffers();
    }

    @Override
    public void prepare(AudioStreamer config, WaveformOscillator channel)
    {
        this.channel = channel;
        buffers = new float[config.getChannels()][config.getFrameCount()];
        filter = new FilterBase(50f, 14000f, 0.5f, 0.5f);
        filter.prepare(config, channel);
        filter.setType(9);
        filter.setValue(50);
        // Starting settings: setSecondaryValue later replaces the filter's value, and
        // setQuaternaryValue its quaternary setting.
        filter.setSecondaryValue(0);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        filter.setEnabled(enabled);
    }

    @Override
    public void setSyncedToTempo(boolean synced)
    {
        super.setSyncedToTempo(synced);
        filter.setSyncedToTempo(synced);
    }

    @Override
    public void setTempo(float bpm)
    {
        super.setTempo(bpm);
        filter.setTempo(bpm);
    }

    @Override
    public void process(float[][] samples, float[][] auxSamples, int sampleCount)
    {
        float[][] wet = buffers;
        float wetLevel = gain;
        // Only channels 0 and 1 are copied; the filter works on the copy, so samples stay dry for
        // the mix below.
        System.arraycopy(samples[0], 0, wet[0], 0, sampleCount);
        System.arraycopy(samples[1], 0, wet[1], 0, sampleCount);

        filter.process(wet, null, sampleCount);

        int channelCount = samples.length;
        for (int c = 0; c < channelCount; c++)
        {
            float[] dry = samples[c];
            float[] wetChannel = wet[c];
            for (int i = 0; i < sampleCount; i++)
            {
                // With dry 0.2, filtered 0.4 and gain 0.75, the sum is 0.5 before clipping, which
                // the curve maps to 0.525.
                float mixed = dry[i] + (wetChannel[i] * wetLevel);
                // soft clipping
                if (mixed <= -1.25f)
                    mixed = -0.984375f;
                else if (mixed >= 1.25f)
                    mixed = 0.984375f;
                else
                    mixed = 1.1f * mixed - mixed * (0.2f * mixed * mixed);
                dry[i] = mixed;
            }
        }
    }

    @Override
    public String formatValue(int value)
    {
        return ValueFormat.formatSignedInt(valueToGainPercent(value));
    }

    int valueToGainPercent(int value)
    {
        // Maps 0..100 to -100..100 percent: 25 gives -50, 50 gives 0, and 75 gives 50.
        return value * 2 - 100;
    }

    @Override
    public int getValue()
    {
        return valueIndex;
    }

    @Override
    public void setValue(int value)
    {
        if (value != valueIndex)
        {
            valueIndex = value;
            // Boosts are scaled by 1.5 and cuts by 0.9: value 75 gives 0.5 * 1.5 = 0.75, and value
            // 25 gives -0.5 * 0.9 = -0.45.
            gain = valueToGainPercent(value) / 100f;
            if (gain > 0)
                gain = gain * 1.5f;
            else
                gain = gain * 0.9f;
        }
    }

    @Override
    public void resetValue()
    {
        valueIndex = -128;
    }

    @Override
    public String formatSecondaryValue(int value)
    {
        // Uses the filter's own formatting, so the shown value matches what filter.setValue
        // applies.
        return filter.formatValue(value);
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
            filter.setValue(value);
        }
    }

    @Override
    public void resetSecondaryValue()
    {
        secondaryIndex = -128;
    }

    @Override
    public String formatTertiaryValue(int value)
    {
        if (syncedToTempo)
            return divisionNames[valueToTableIndex(value)];
        else
            return ValueFormat.formatFrequency(valueToFrequency(value));
    }

    @Override
    public int getTertiaryValue()
    {
        return tertiaryIndex;
    }

    @Override
    public void setTertiaryValue(int value)
    {
        if (value != tertiaryIndex)
        {
            tertiaryIndex = value;
            // Tempo-synced rates come from periodTable, which stays zero until updateFromTempo
            // runs.
            float rate = syncedToTempo ? periodTable[valueToTableIndex(value)] : valueToFrequency(value);
            channel.setRate(rate);
        }
    }

    @Override
    public void resetTertiaryValue()
    {
        tertiaryIndex = -128;
    }

    @Override
    public void updateFromTempo()
    {
        // beats per second
        float bps = tempo * 0.016666668f;
        float lfoBase = (bps / 4f);
        float[] periods = divisionValues;
        float[] lfoRates = periodTable;
        int divisionCount = lfoRates.length;
        for (int i = 0; i < divisionCount; i++)
            lfoRates[i] = lfoBase / periods[i];
        // Reapplies the tertiary value rather than the primary one, because here the tertiary
        // value drives the modulation rate.
        resetAndSetTertiaryValue(tertiaryIndex);
    }

    @Override
    public void refreshValue()
    {
        // Pushes the tertiary rate to the channel again, even when it is unchanged.
        resetAndSetTertiaryValue(tertiaryIndex);
    }

    int valueToTableIndex(int value)
    {
        int count = periodTable.length;
        // Same reversed 18-step mapping as the other effects: value 30 gives step 5 and division
        // 3/4.
        int index = (int) (value / (100f / count));
        if (index >= count)
            index = count - 1;
        return (count - 1) - index;
    }

    float valueToFrequency(int value)
    {
        // The + 0.01 keeps the rate above zero when the table returns 0.
        return (CurveMath.lookupLinearTable(value) * 49.99f / 100f) + 0.01f;
    }

    @Override
    public String formatQuaternaryValue(int value)
    {
        return filter.formatQuaternaryValue(value);
    }

    @Override
    public int getQuaternaryValue()
    {
        return quaternaryIndex;
    }

    @Override
    public void setQuaternaryValue(int value)
    {
        if (value != quaternaryIndex)
        {
            quaternaryIndex = value;
            filter.setQuaternaryValue(value);
        }
    }

    @Override
    public void resetQuaternaryValue()
    {
        quaternaryIndex = -128;
    }

}
