/*
 * Filters a multichannel block in place through up to three resonant filters in series (low, mid
 * and high band). Each band is applied only when it is enabled and uses its own drive. Every
 * sample then passes through a soft saturation stage scaled by the output gain. initialize must
 * run first, because it creates the filters that every setter, reset and process call uses. Each
 * control setter keeps the raw value and converts it only when the value changes, and the enable
 * and bypass setters keep the active flag current.
 */
package com.jalvilix.audio.effects.tone;

import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.ValueFormat;

/**
 * Three-band tone section built from three {@link ResonantFilter}s
 * (low, mid and high band), followed by a soft saturation output stage
 * with adjustable gain.
 *
 * <p>The low and high bands can each be switched to the filter type used by
 * the mid band; the mid band keeps its type.
 *
 * <p>{@link #active} is true when at least one band is enabled and the
 * section is not bypassed.
 */
public class ToneControl
{
    private ResonantFilter lowBand, midBand, highBand;
    private float lowDrive = 0f, midDrive = 0f, highDrive = 0f, outputGain = 1.0f;

    /**
     * Only the enable and bypass setters keep this current; writing the public enable fields
     * directly leaves both it and the filter state unchanged.
     */
    public boolean active = false;
    public boolean lowEnabled = false;
    public boolean midEnabled = false;
    public boolean highEnabled = false;
    public boolean bypassed = false;

    /**
     * Holds the last shape passed to setLowShape or setHighShape; only 1 switches the band to the
     * mid band's filter type.
     */
    public int bandHMode;
    public int bandJMode;

    /**
     * Control values start at -128 so that the first set call with any other value passes the
     * change check and configures the filter.
     */
    private int lowCutoff = -128;
    private int lowResonance = -128;
    private int lowDriveValue = -128;
    private int midCutoff = -128;
    private int midResonance = -128;
    private int midDriveValue = -128;
    private int highCutoff = -128;
    private int highResonance = -128;
    private int highDriveValue = -128;
    private int outputGainValue = -128;

    /**
     * Clears all three bands whether or not they are enabled.
     */
    public void reset()
    {
        highBand.reset();
        lowBand.reset();
        midBand.reset();
    }

    public void initialize(AudioStreamer streamer)
    {
        // All three bands share the same range and start settings and differ only in filter type.
        // Cutoff index 60 and resonance 0 hold until the setters change them.
        lowBand = new ResonantFilter(50, 14000, 0.5f, 10);
        lowBand.setSampleRate(streamer);
        lowBand.setFilterType(1);
        lowBand.setCutoffIndex(60);
        lowBand.setResonanceIndex(0);

        midBand = new ResonantFilter(50, 14000, 0.5f, 10);
        midBand.setSampleRate(streamer);
        midBand.setFilterType(9);
        midBand.setCutoffIndex(60);
        midBand.setResonanceIndex(0);

        highBand = new ResonantFilter(50, 14000, 0.5f, 10);
        highBand.setSampleRate(streamer);
        highBand.setFilterType(2);
        highBand.setCutoffIndex(60);
        highBand.setResonanceIndex(0);
    }

    /**
     * The bands run in series on the same arrays, so an enabled low band's output feeds the mid
     * band. The saturation stage runs on every call, even when no band is enabled.
     */
    public void process(float[][] buf, int n)
    {
        if (lowEnabled) {
            lowBand.process(buf, n, true, lowDrive);
        }
        if (midEnabled) {
            midBand.process(buf, n, true, midDrive);
        }
        if (highEnabled) {
            highBand.process(buf, n, true, highDrive);
        }
        float g = outputGain;
        for (float[] d : buf)
        {
            for (int s = 0; s < n; s++)
            {
                // soft saturation, hard limited beyond +-1.25
                float v = d[s] * g;
                // The curve 1.1v - 0.2v^3 meets the clamp at the edge: v = 1.25 gives 1.375 -
                // 0.390625 = 0.984375, so the output has no jump. v = 0.5 gives 0.525.
                d[s] = v <= -1.25f ? -0.984375f : v >= 1.25f ? 0.984375f
                        : 1.1f * v - v * (0.2f * v * v);
            }
        }
    }

    void updateActive()
    {
        // Bypass overrides the enable flags: with bypassed true the section is inactive even when
        // all bands are on.
        active = (lowEnabled || midEnabled || highEnabled) && !bypassed;
    }

    public void setLowEnabled(boolean b)
    {
        lowEnabled = b;
        updateActive();
        // The band is cleared on every switch so that old filter state does not sound when it is
        // turned back on.
        lowBand.reset();
    }

    public void setMidEnabled(boolean b)
    {
        midEnabled = b;
        updateActive();
        midBand.reset();
    }

    public void setHighEnabled(boolean b)
    {
        highEnabled = b;
        updateActive();
        highBand.reset();
    }

    public void setBypassed(boolean b)
    {
        // Enabled bands are cleared only on the change into bypass, so repeated calls with true do
        // not reset them again.
        if (b && !bypassed)
        {
            if (lowEnabled) {
                lowBand.reset();
            }
            if (midEnabled) {
                midBand.reset();
            }
            if (highEnabled) {
                highBand.reset();
            }
        }
        bypassed = b;
        updateActive();
    }

    public void setLowShape(int i)
    {
        bandHMode = i;
        if (bandHMode == 1) {
            lowBand.setFilterType(9);
        } else {
            lowBand.setFilterType(1);
        }
    }

    public void setHighShape(int i)
    {
        bandJMode = i;
        if (bandJMode == 1) {
            highBand.setFilterType(9);
        } else {
            highBand.setFilterType(2);
        }
    }

    public int getLowCutoff()
    {
        return lowCutoff;
    }

    public int getLowResonance()
    {
        return lowResonance;
    }

    public int getLowDrive()
    {
        return lowDriveValue;
    }

    public int getMidCutoff()
    {
        return midCutoff;
    }

    public int getMidResonance()
    {
        return midResonance;
    }

    public int getMidDrive()
    {
        return midDriveValue;
    }

    public int getHighCutoff()
    {
        return highCutoff;
    }

    public int getHighResonance()
    {
        return highResonance;
    }

    public int getHighDrive()
    {
        return highDriveValue;
    }

    public int getOutputGain()
    {
        return outputGainValue;
    }

    /**
     * The text comes from the band's own formatting, so it matches the cutoff that setLowCutoff
     * applies.
     */
    public String lowCutoffText(int i)
    {
        return lowBand.formatCutoff(i);
    }

    public void setLowCutoff(int i)
    {
        if (i != lowCutoff)
        {
            lowCutoff = i;
            lowBand.setCutoffIndex(lowCutoff);
        }
    }

    public String lowResonanceText(int i)
    {
        return lowBand.formatResonance(i);
    }

    public void setLowResonance(int i)
    {
        if (i != lowResonance)
        {
            lowResonance = i;
            lowBand.setResonanceIndex(lowResonance);
        }
    }

    public String lowDriveText(int i)
    {
        return ValueFormat.formatSignedInt(i);
    }

    public void setLowDrive(int i)
    {
        if (i != lowDriveValue)
        {
            lowDriveValue = i;
            // Positive values scale by 4/100 and all others by 0.9/100, so 100 gives drive 4.0, 50
            // gives 2.0 and -100 gives -0.9. The mid and high bands use the same mapping.
            if (i > 0) {
                lowDrive = lowDriveValue * 4.0f / 100.0f;
            } else {
                lowDrive = lowDriveValue * 0.9f / 100.0f;
            }
        }
    }

    public String midCutoffText(int i)
    {
        return midBand.formatCutoff(i);
    }

    public void setMidCutoff(int i)
    {
        if (i != midCutoff)
        {
            midCutoff = i;
            midBand.setCutoffIndex(midCutoff);
        }
    }

    public String midResonanceText(int i)
    {
        return midBand.formatResonance(i);
    }

    public void setMidResonance(int i)
    {
        if (i != midResonance)
        {
            midResonance = i;
            midBand.setResonanceIndex(midResonance);
        }
    }

    public String midDriveText(int i)
    {
        return ValueFormat.formatSignedInt(i);
    }

    public void setMidDrive(int i)
    {
        if (i != midDriveValue)
        {
            midDriveValue = i;
            if (i > 0) {
                midDrive = midDriveValue * 4.0f / 100.0f;
            } else {
                midDrive = midDriveValue * 0.9f / 100.0f;
            }
        }
    }

    public String highCutoffText(int i)
    {
        return highBand.formatCutoff(i);
    }

    public void setHighCutoff(int i)
    {
        if (i != highCutoff)
        {
            highCutoff = i;
            highBand.setCutoffIndex(highCutoff);
        }
    }

    public String highResonanceText(int i)
    {
        return highBand.formatResonance(i);
    }

    public void setHighResonance(int i)
    {
        if (i != highResonance)
        {
            highResonance = i;
            highBand.setResonanceIndex(highResonance);
        }
    }

    public String highDriveText(int i)
    {
        return ValueFormat.formatSignedInt(i);
    }

    public void setHighDrive(int i)
    {
        if (i != highDriveValue)
        {
            highDriveValue = i;
            if (i > 0) {
                highDrive = highDriveValue * 4.0f / 100.0f;
            } else {
                highDrive = highDriveValue * 0.9f / 100.0f;
            }
        }
    }

    public String outputGainText(int i)
    {
        // Shown as 100% at 0, up to 300% at 100 and down to 50% at -100; -50 gives (50)/2 + 50 =
        // 75%.
        if (i > 0) {
            return String.valueOf(i * 2 + 100) + "%";
        }
        return String.valueOf((i + 100) / 2 + 50) + "%";
    }

    public void setOutputGain(int i)
    {
        if (i != outputGainValue)
        {
            outputGainValue = i;
            // Matches outputGainText: 50 gives 50 * 2 / 100 + 1 = 2.0 (200%), -50 gives -0.25 + 1
            // = 0.75 (75%), and 0 gives 1.0.
            if (i > 0) {
                outputGain = outputGainValue * 2.0f / 100.0f + 1.0f;
            } else {
                outputGain = outputGainValue * 0.5f / 100.0f + 1.0f;
            }
        }
    }
}
