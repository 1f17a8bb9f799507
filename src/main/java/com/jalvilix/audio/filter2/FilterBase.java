/*
 * Adapts a MultiModeFilter2 to the Effect parameter slots: the primary value drives cutoff, the
 * secondary drives resonance, the tertiary sets the rate of the supplied oscillator and the
 * quaternary sets its amount. prepare hands the oscillator to the filter core and builds the
 * LevelMeter, so it must run before process and before the tertiary or quaternary setters. Each
 * block, process first picks the cutoff modulation (a metered level, a fixed value or the last
 * one) and then runs the core. Each setter caches its last value and skips repeats, and the reset
 * methods write -128 so the next call goes through.
 */
package com.jalvilix.audio.filter2;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.envelope.LevelMeter;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.math.CurveMath;

public class FilterBase extends Effect {
    /**
     * Passed unchanged as the last argument of every core.process call.
     */
    private static final int lfoDivider = SignalSource.blockMask;

    /**
     * Filter engine that process and all parameter setters forward to; chosen by the constructor
     * and never replaced.
     */
    private MultiModeFilter2 core;
    /**
     * When true and triggering is off, process writes fixedValue into the core's cutoff modulation
     * on every block.
     */
    public boolean fixedMode;
    public float fixedValue;
    /**
     * Created in prepare and read by process only when triggerable is set, so prepare must come
     * first.
     */
    private LevelMeter smoother;

    /**
     * Eighteen tempo-synced LFO rates, one per division, filled by updateFromTempo and indexed
     * through cutoffToStep; divisionValues needs at least this many entries.
     */
    private final float[] stepTable;
    /**
     * Last tertiary position applied; after a reset it is -128, so the next setTertiaryValue with
     * any other value runs.
     */
    private int stepIndex;

    /**
     * Seeded from the core, so a first set call that passes the core's current index is skipped.
     */
    private int cutoffIndex;
    private int resonanceIndex;

    private int lastDepth;

    /**
     * The given resonance and cutoff are used only when neither is -1, so a single -1 already
     * selects the core's default constructor.
     */
    public FilterBase(float resonance,
        float cutoff, float resonance2,
        float rateScale) {
        fixedMode = false;
        fixedValue = 0.0F;
        stepTable = new float[18];
        stepIndex = -128;
        displayName = "Filter";
        rateName = "Cutoff";
        rateShortName = "C.off";
        depthName = "Res";
        depthShortName = "Res";
        delayName = "LFO:rate";
        delayShortName = "LFO:r";
        phaseName = "LFO:depth";
        phaseShortName = "LFO:d";
        if ((resonance != -1F) && (cutoff != -1F)) {
            this.core = new MultiModeFilter2(resonance, cutoff);
        } else {
            this.core = new MultiModeFilter2();
        }
        linked = true;
        hasRateParam = true;
        locked = true;
        cutoffIndex = this.core.getCutoffIndex();
        resonanceIndex = this.core.getResonanceIndex();
        paramMode = 2;
    }

    public FilterBase(float resonance, float cutoff) {
        this(resonance, cutoff, 0.5F, 10F);
    }

    public FilterBase() {
        this(-1F, -1F);
    }

    @Override
    public void clearBuffers() {
        core.reset();
    }

    @Override
    public void prepare(AudioStreamer streamer, WaveformOscillator channel) {
        this.channel = channel;
        if (channel != null) {
            // The LFO starts at an amount of 0.3 until setQuaternaryValue changes it. A null
            // oscillator still prepares the core, but the tertiary and quaternary setters
            // dereference channel, so they must not be called in that case.
            this.channel.amount = 0.3F;
            core.prepare(streamer, new SignalSource[]{channel});
        } else {
            core.prepare(streamer, null);
        }
        // A new meter is made on each prepare, so earlier metering state is dropped.
        smoother = new LevelMeter();
        smoother.configure(streamer);
    }

    @Override
    public void process(float[][] buffers, float[][] triggerBuffers, int offset) {
        // Triggering takes priority over fixed mode; when neither is set, cutoffMod keeps whatever
        // value was last written.
        if (triggerable) {
            float outputValue;
            if (triggerBuffers != null) {
                // The separate trigger input is metered when supplied; otherwise the meter follows
                // the audio being filtered.
                outputValue = smoother.process(triggerBuffers, offset);
            } else {
                outputValue = smoother.process(buffers, offset);
            }
            core.cutoffMod = outputValue;
        } else if (fixedMode) {
            core.cutoffMod = fixedValue;
        }
        // Runs after cutoffMod is set, so this block already uses the new modulation.
        core.process(buffers, offset, lfoDivider);
    }

    /**
     * Subclass constructors call this to choose the core filter mode; the number is passed to the
     * core unchanged.
     */
    public void setType(int type) {
        core.setFilterType(type);
    }

    @Override
    public void setTriggerable(boolean triggerable) {
        super.setTriggerable(triggerable);
        // Keeps the core's envelope switch in step with the inherited trigger flag that process
        // reads.
        core.setEnvelopeEnabled(triggerable);
    }

    public void setFixedMode(boolean fixedMode) {
        this.fixedMode = fixedMode;
        // Entering fixed mode also turns the core LFO on, and leaving it turns the LFO off.
        core.setLfoEnabled(fixedMode);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Enabling puts core channel 0 into mode 1; disabling resets channel 0 instead.
            core.setChannelMode(0, 1);
        } else {
            core.resetChannel(0);
        }
    }

    @Override
    public String formatValue(int param) {
        return core.formatFrequency(param);
    }

    @Override
    public int getValue() {
        // Reads the core rather than the cached cutoffIndex, so it still reports the real cutoff
        // after resetValue writes -128.
        return core.getCutoffIndex();
    }

    @Override
    public void setValue(int param) {
        if (param != cutoffIndex) {
            cutoffIndex = param;
            core.setCutoffIndex(param);
        }
    }

    @Override
    public void resetValue() {
        // Only the cache changes and the core keeps its cutoff; the next setValue is forced
        // through.
        cutoffIndex = -128;
    }

    @Override
    public String formatSecondaryValue(int param) {
        return core.formatValue(param);
    }

    @Override
    public int getSecondaryValue() {
        // Read from the core for the same reason as getValue.
        return core.getResonanceIndex();
    }

    @Override
    public void setSecondaryValue(int param) {
        if (param != resonanceIndex) {
            resonanceIndex = param;
            core.setResonanceIndex(param);
        }
    }

    @Override
    public void resetSecondaryValue() {
        resonanceIndex = -128;
    }

    @Override
    public void updateFromTempo() {
        // 0.016666668 is 1/60, so this is beats per second divided by four, i.e. bars per second
        // for four-beat bars. At 120 BPM it gives 0.5 Hz, and a division value of 0.25 then yields
        // 2 Hz.
        float barRate = 0.016666668F * tempo / 4.0F;
        float[] periods = divisionValues;
        float[] table = stepTable;
        for (int index = 0, count = table.length; index < count; index++) {
            table[index] = barRate / periods[index];
        }
        // The unchanged stepIndex goes to resetAndSetTertiaryValue; a plain setTertiaryValue would
        // skip it because the index has not changed.
        resetAndSetTertiaryValue(stepIndex);
    }

    @Override
    public String formatTertiaryValue(int param) {
        // Synced mode shows the name of the division the knob selects; free mode shows the rate
        // that cutoffToHz computes.
        return syncedToTempo ? divisionNames[cutoffToStep(param)] : ValueFormat.formatFrequency(cutoffToHz(param));
    }

    @Override
    public int getTertiaryValue() {
        return stepIndex;
    }

    /**
     * Splits 0–100 into 18 equal bands and reverses them, so higher positions pick lower table
     * entries. Position 0 gives 17; 50 gives band 9 (50 / 5.56) and returns 8; 100 gives 18, which
     * is clamped to 17 and returns 0.
     */
    int cutoffToStep(int cutoffValue) {
        int stepCount = stepTable.length;
        int stepIndex = (int) ((float) cutoffValue / (100F / (float) stepCount));
        if (stepIndex >= stepCount) {
            stepIndex = stepCount - 1;
        }
        return stepCount - 1 - stepIndex;
    }

    float cutoffToHz(int cutoffValue) {
        // Runs the position through CurveMath.lookupLinearTable twice, scales the result by 261.62
        // / 100 and adds 0.01.
        return CurveMath.lookupLinearTable(CurveMath.lookupLinearTable(cutoffValue)) * 261.62F / 100.0F + 0.01F;
    }

    @Override
    public void setTertiaryValue(int param) {
        if (param != stepIndex) {
            stepIndex = param;
            float outputRate;
            // Synced mode takes a precomputed rate, so updateFromTempo must already have filled
            // stepTable; free mode converts the position directly.
            if (syncedToTempo) {
                outputRate = stepTable[ cutoffToStep(param) ];
            } else {
                outputRate = cutoffToHz(param);
            }
            // Needs the non-null oscillator given to prepare.
            channel.setRate(outputRate);
        }
    }

    @Override
    public void resetTertiaryValue() {
        stepIndex = -128;
    }

    @Override
    public void refreshValue() {
        // Re-applies the current rate position through the same reset-and-set path that
        // updateFromTempo uses.
        resetAndSetTertiaryValue(stepIndex);
    }

    @Override
    public int getQuaternaryValue() {
        return lastDepth;
    }

    @Override
    public void setQuaternaryValue(int param) {
        if (param != lastDepth) {
            lastDepth = param;
            // Maps 0–100 linearly onto 0.1–1.0: 0 gives 0.1, 50 gives 0.55 and 100 gives 1.0.
            channel.amount = 0.1F + param * 0.9F / 100.0F;
        }
    }

    @Override
    public void resetQuaternaryValue() {
        // Forces the next setQuaternaryValue to update the oscillator amount.
        lastDepth = -128;
    }
}
