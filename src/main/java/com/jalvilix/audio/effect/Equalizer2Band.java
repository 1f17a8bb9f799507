/*
 * Shapes the signal with two ResonantFilter bands, each given its own gain and run one after the
 * other on the same sample arrays, then soft-clips the result in place. The primary and secondary
 * values set the two gains, and the tertiary and quaternary values set the two cutoffs. prepare
 * creates both filters, so clearBuffers, process and the cutoff setters need it to have run. The
 * constructor leaves enabled false and sets no rate parameter.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.math.ValueFormat;

public class Equalizer2Band extends Effect
{
    private ResonantFilter band1;
    private ResonantFilter band2;
    /**
     * Both gains start at 0 and stay there until setValue or setSecondaryValue runs.
     */
    private float gain1 = 0.0f;
    private float gain2 = 0.0f;
    private int valueIndex = -128;
    private int secondaryIndex = -128;
    private int tertiaryIndex = -128;
    private int quaternaryIndex = -128;

    public Equalizer2Band()
    {
        displayName = "Equalizer (2-Band)";
        rateName = "Gain1";
        rateShortName = "Gain1";
        depthName = "Gain2";
        depthShortName = "Gain2";
        delayName = "Freq1";
        delayShortName = "Freq1";
        phaseName = "Freq2";
        phaseShortName = "Freq2";
    }

    @Override
    public void clearBuffers()
    {
        band1.reset();
        band2.reset();
    }

    @Override
    public void prepare(AudioStreamer config, WaveformOscillator channel)
    {
        this.channel = channel;
        band1 = new ResonantFilter(50f, 14000f, 0.5f, 0.5f);
        band1.setSampleRate(config);
        band1.setFilterType(9);
        // Both bands start identical, with cutoff index 60 and resonance index 0, until the
        // tertiary and quaternary values move them apart.
        band1.setCutoffIndex(60);
        band1.setResonanceIndex(0);

        band2 = new ResonantFilter(50f, 14000f, 0.5f, 0.5f);
        band2.setSampleRate(config);
        band2.setFilterType(9);
        band2.setCutoffIndex(60);
        band2.setResonanceIndex(0);
    }

    @Override
    public void process(float[][] samples, float[][] auxSamples, int sampleCount)
    {
        band1.process(samples, sampleCount, true, gain1);
        // band2 runs on the output of band1, so the two bands act in series on the same arrays.
        band2.process(samples, sampleCount, true, gain2);
        // Soft-clips every channel in place, with the same curve and clamp as the other effects
        // here; 0.5 becomes 0.525.
        for (float[] channel : samples)
        {
            for (int i = 0; i < sampleCount; i++)
            {
                float mixed = channel[i];
                // soft clipping
                if (mixed <= -1.25f)
                    mixed = -0.984375f;
                else if (mixed >= 1.25f)
                    mixed = 0.984375f;
                else
                    mixed = 1.1f * mixed - mixed * (0.2f * mixed * mixed);
                channel[i] = mixed;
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
        // Maps 0..100 to -100..100 percent, so 80 gives 60 and 20 gives -60.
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
            // Boosts are scaled by 1.5 and cuts by 0.9: value 80 gives 0.6 * 1.5 = 0.9, and value
            // 20 gives -0.6 * 0.9 = -0.54.
            gain1 = valueToGainPercent(value) / 100f;
            if (gain1 > 0)
                gain1 = gain1 * 1.5f;
            else
                gain1 = gain1 * 0.9f;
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
        return ValueFormat.formatSignedInt(valueToGainPercent(value));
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
            // Same mapping as gain1, applied to the second band.
            gain2 = valueToGainPercent(value) / 100f;
            if (gain2 > 0)
                gain2 = gain2 * 1.5f;
            else
                gain2 = gain2 * 0.9f;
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
        // Formats through band1, so the label follows that filter's cutoff scale.
        return band1.formatCutoff(value);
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
            // The cutoff index goes straight to the filter; no tempo table or channel is involved.
            band1.setCutoffIndex(value);
        }
    }

    @Override
    public void resetTertiaryValue()
    {
        tertiaryIndex = -128;
    }

    @Override
    public String formatQuaternaryValue(int value)
    {
        // Formats through band2, the filter this value controls.
        return band2.formatCutoff(value);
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
            band2.setCutoffIndex(value);
        }
    }

    @Override
    public void resetQuaternaryValue()
    {
        quaternaryIndex = -128;
    }

}
