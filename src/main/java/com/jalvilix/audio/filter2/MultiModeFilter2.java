/*
 * Runs one MultiModeFilter per stereo channel and forwards every setting to both, so the two
 * channels always share mode, cutoff, resonance and routing. The cutoff and resonance indexes are
 * also kept here, so the getters return them without asking the filters. prepare must run before
 * process, because it sizes the all-ones gate to the streamer's frame count. process then filters
 * channels 0 and 1 in place.
 */
package com.jalvilix.audio.filter2;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.CurveMath;

/**
 * Stereo core of the filter effects: one MultiModeFilter per channel with the same settings and
 * modulation routing. Types 1 to 8 are the MultiModeFilter modes; 9 is a band pass, as in the
 * numbering of ResonantFilter. cutoffMod (0..1) raises the cutoff while the envelope or the
 * fixed modulation is enabled.
 */
public class MultiModeFilter2
{
    /**
     * Both filters get the same calls in the same order, which keeps their states aligned.
     */
    private final MultiModeFilter left = new MultiModeFilter();
    private final MultiModeFilter right = new MultiModeFilter();

    public float cutoffMod;
    private boolean envelopeEnabled;
    private boolean lfoEnabled;
    private int cutoffIndex;
    private int resonanceIndex;
    /**
     * All ones: the per-sample gate that lets cutoffMod through unchanged.
     */
    private float[] unitGate;

    public MultiModeFilter2()
    {
        // Resonance index 0 and the top cutoff, 14000 Hz.
        this(0f, 14000f);
    }

    /**
     * Resonance is an index 0..100, cutoff a frequency in Hz up to 14000.
     */
    public MultiModeFilter2(float resonance, float cutoff)
    {
        setResonanceIndex((int) resonance);
        // The frequency becomes a share of 14000 on a 0..100 scale before the table lookup: 14000
        // Hz gives 100, 7000 Hz gives 50.
        setCutoffIndex((int) CurveMath.lookupDbTable(cutoff * 100f / 14000f));
    }

    public void reset()
    {
        left.reset();
        right.reset();
    }

    /**
     * A null sources array keeps the earlier sources and routing.
     */
    public void prepare(AudioStreamer streamer, SignalSource[] sources)
    {
        // Both filters get the same reference frequency, so their pitch-based settings agree.
        float reference = MathUtil.octaveNoteFrequency(5, 0);
        left.prepare(streamer, sources, reference);
        right.prepare(streamer, sources, reference);
        // A new gate is allocated on every prepare, so a change in frame count is picked up here.
        unitGate = new float[streamer.getFrameCount()];
        java.util.Arrays.fill(unitGate, 1f);
    }

    /**
     * Filters the first two channels of buffers in place.
     */
    public void process(float[][] buffers, int count, int blockMask)
    {
        // With neither modulation enabled, the filters get a null gate and a zero amount, so
        // cutoffMod has no effect.
        boolean modulated = envelopeEnabled || lfoEnabled;
        float[] gate = modulated ? unitGate : null;
        float amount = modulated ? cutoffMod : 0f;
        left.process(buffers[0], gate, null, amount, count);
        right.process(buffers[1], gate, null, amount, count);
    }

    public void setFilterType(int type)
    {
        // Type 9 maps onto mode 3, so types 3 and 9 set the same mode; every other type passes
        // through unchanged.
        int mode = type == 9 ? 3 : type;
        left.setMode(mode);
        right.setMode(mode);
    }

    public void setEnvelopeEnabled(boolean enabled)
    {
        envelopeEnabled = enabled;
    }

    public void setLfoEnabled(boolean enabled)
    {
        lfoEnabled = enabled;
    }

    /**
     * Routes source i to the cutoff (1), the resonance (2) or the volume (3).
     */
    public void setChannelMode(int source, int route)
    {
        left.setVoiceMode(source, route);
        right.setVoiceMode(source, route);
    }

    public void resetChannel(int source)
    {
        left.clearVoiceMode(source);
        right.clearVoiceMode(source);
    }

    public String formatFrequency(int index)
    {
        // Reads every tenth table entry and scales it from 1 to 14000, truncating: an entry of 0.5
        // gives 1 + 6999.5, shown as "7000Hz".
        return String.valueOf((int) (1f + CurveMath.linearTableHundredths[index * 10] * 13999f)) + "Hz";
    }

    public String formatValue(int index)
    {
        return String.valueOf(index);
    }

    public int getCutoffIndex()
    {
        return cutoffIndex;
    }

    public void setCutoffIndex(int index)
    {
        cutoffIndex = index;
        left.setCutoffIndex(index);
        right.setCutoffIndex(index);
    }

    public int getResonanceIndex()
    {
        return resonanceIndex;
    }

    public void setResonanceIndex(int index)
    {
        resonanceIndex = index;
        left.setResonance(index);
        right.setResonance(index);
    }
}
