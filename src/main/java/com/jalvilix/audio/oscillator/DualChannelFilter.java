/*
 * Runs two pulse oscillators from one note, mapping its base frequency through a separate
 * PitchScale for each, and either feeds the right one's output into the left one or mixes the two.
 * attach must run before any other call: it keeps the caller's slot array and gives the base class
 * and each inner oscillator a fresh array of its own, which updateStates then rewrites from the
 * caller's slots. In render the right oscillator always fills scratch first; with fixed pitch the
 * left oscillator takes scratch as its second input, otherwise scratch is added into the left
 * output by a level-weighted, normalized mix. The tuning setters forward to both inner
 * oscillators.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * Two voices with separately adjustable tuning; the second voice's output is
 * either fed into the first or mixed with it.
 */
public class DualChannelFilter extends VoiceBase {

    /**
     * Render refreshes modulation only on frames where index & this mask is zero, so level changes
     * at block starts.
     */
    private static final int interpolationMask;

    /**
     * Turns the base frequency into the left oscillator's frequency through computeGain; coarse
     * and fine tuning change it.
     */
    public PitchScale leftParams;

    /**
     * Same mapping for the right oscillator, which produces the signal that is fed or mixed into
     * the left one.
     */
    public PitchScale rightParams;

    private PulseOscillator filterLeft;

    private PulseOscillator filterRight;

    /**
     * Holds the right oscillator's output for one render call; sized to the streamer's frame
     * count, so frameCount must not exceed it.
     */
    private float[] scratch;

    /**
     * When false, switching fixed pitch also retunes the right voice coarse by 0 or 12 semitones.
     */
    private boolean stereo;

    /**
     * Slot arrays owned by the inner oscillators, rewritten by updateStates from controlStates,
     * the caller's array.
     */
    protected SourceSlot[] leftStates;
    protected SourceSlot[] rightStates;
    protected SourceSlot[] controlStates;

    static {
        interpolationMask = SignalSource.blockMask;
    }

    public DualChannelFilter(boolean stereo) {
        super(false);
        leftParams = new PitchScale();
        rightParams = new PitchScale();
        this.stereo = stereo;
    }

    public void attach(AudioStreamer streamer, SignalSource[] sources, SourceSlot[] states, WaveformOscillator waveformData) {
        // The caller's slots are kept only as input; the base class receives its own array so
        // updateStates can write it.
        controlStates = states;
        int sourceCount = sources.length;
        SourceSlot[] internalStates = new SourceSlot[sourceCount];
        for (int index = 0; index < sourceCount; ++index) {
            internalStates[index] = new SourceSlot();
        }
        super.attach(streamer, sources, internalStates, waveformData);

        SourceSlot[] leftStateArray = new SourceSlot[sourceCount];
        for (int index = 0; index < sourceCount; ++index) {
            leftStateArray[index] = new SourceSlot();
        }
        leftStates = leftStateArray;

        SourceSlot[] rightStateArray = new SourceSlot[sourceCount];
        for (int index = 0; index < sourceCount; ++index) {
            rightStateArray[index] = new SourceSlot();
        }
        rightStates = rightStateArray;

        filterLeft = new PulseOscillator();
        filterLeft.attach(streamer, sources, leftStateArray, waveformData);

        filterRight = new PulseOscillator();
        filterRight.attach(streamer, sources, rightStateArray, waveformData);

        scratch = new float[streamer.getFrameCount()];
        // Runs last because it calls setFrequency and updateStates, which use both oscillators and
        // all three slot arrays.
        setFixedPitch(false);
    }

    /**
     * For each source index, derives the base, left and right slots from the caller's slot. A
     * bipolar caller slot makes only the left slot bipolar; sourceIndex 1 with fixed pitch inverts
     * the left slot instead. The right slot is never bipolar. sourceIndex 2 is passed to all
     * three; 1 reaches only the base slot, and only when pitch is not fixed; anything else becomes
     * -1 everywhere. Example: sourceIndex 1, not bipolar, fixed pitch gives left inverted and -1
     * in all three slots.
     */
    public void updateStates() {
        int modCount = sources.length;
        SourceSlot[] controlCache = controlStates;
        SourceSlot[] outputStates = sourceSlots;
        SourceSlot[] leftCache = leftStates;
        SourceSlot[] rightCache = rightStates;

        for (int index = 0; index < modCount; ++index) {
            if (controlCache[index].bipolar) {
                leftCache[index].inverted = false;
                leftCache[index].bipolar = true;
            } else if (controlCache[index].sourceIndex == 1 && fixedPitch) {
                leftCache[index].inverted = true;
                leftCache[index].bipolar = false;
            } else {
                leftCache[index].inverted = false;
                leftCache[index].bipolar = false;
            }

            rightCache[index].bipolar = false;

            switch (controlCache[index].sourceIndex) {
                case 1:
                    if (fixedPitch) {
                        leftCache[index].sourceIndex = -1;
                        rightCache[index].sourceIndex = -1;
                        outputStates[index].sourceIndex = -1;
                    } else {
                        leftCache[index].sourceIndex = -1;
                        rightCache[index].sourceIndex = -1;
                        outputStates[index].sourceIndex = 1;
                    }
                    break;
                case 2:
                    leftCache[index].sourceIndex = 2;
                    rightCache[index].sourceIndex = 2;
                    outputStates[index].sourceIndex = 2;
                    break;
                default:
                    leftCache[index].sourceIndex = -1;
                    rightCache[index].sourceIndex = -1;
                    outputStates[index].sourceIndex = -1;
            }
        }
    }

    public void render(float[] leftBuffer, float[] rightBuffer, float rightGain, float leftGain, float[] zOut, float zRightGain, float zLeftGain, int frameCount) {
        float[] sum = scratch;
        boolean localFixed = fixedPitch;
        // The right oscillator renders alone at unit gain with no second input and no z output.
        filterRight.render(sum, null, 0.0F, 1.0F, null, 0.0F, 1.0F, frameCount);

        if (localFixed) {
            // Fixed pitch: the right output reaches the left oscillator as its second input,
            // scaled by levelPower.
            filterLeft.render(leftBuffer, sum, levelPower, leftGain, zOut, zRightGain, zLeftGain, frameCount);
        } else {
            SignalSource[] modulators = sources;
            SourceSlot[] states = sourceSlots;
            boolean isChanged = changed;
            float level = levelSquared;

            filterLeft.render(leftBuffer, null, 0.0F, 1.0F, zOut, zRightGain, zLeftGain, frameCount);

            int interpMask = interpolationMask;
            // Keeps the mix from growing: level 0 leaves the left output unchanged, level 1 gives
            // (left + right) * 0.5.
            float normalization = 1.0F / (1.0F + level);

            for (int index = 0; index < frameCount; ++index) {
                if ((index & interpMask) == 0) {
                    boolean dirty = updateModulation(index, modulators, states);
                    // The pending changed flag forces one recompute even when modulation reports
                    // nothing new.
                    if (dirty || isChanged) {
                        level = levelSquared;
                        normalization = 1.0F / (1.0F + level);
                        isChanged = false;
                    }
                }
                leftBuffer[index] = (leftBuffer[index] + sum[index] * level) * normalization;
            }

            // Stores the flag so a change that has not been applied yet carries over to the next
            // call.
            changed = isChanged;
        }
    }

    public void markUpdate() {
        super.markUpdate();
        filterLeft.markUpdate();
        filterRight.markUpdate();
    }

    /**
     * Each oscillator gets the frequency mapped by its own PitchScale, so the two can sit at
     * different pitches.
     */
    public void setFrequency(float frequency) {
        super.setFrequency(frequency);
        filterLeft.setFrequency(leftParams.computeGain(frequency));
        filterRight.setFrequency(rightParams.computeGain(frequency));
    }

    public void setTuning(float fine, float coarse) {
        super.setTuning(fine, coarse);
        filterLeft.setTuning(fine, coarse);
        filterRight.setTuning(fine, coarse);
    }

    public void setFixedPitch(boolean fixed) {
        super.setFixedPitch(fixed);
        if (!stereo) {
            // Right voice one octave up (12 semitones) when pitch is free, unison when fixed.
            setRightCoarseTune(fixed ? 0 : 12);
        }
        // Reapplies the current frequency through both PitchScales, then rebuilds slots because
        // updateStates depends on fixedPitch.
        setFrequency(baseFrequency);
        updateStates();
    }

    /**
     * Clears modulated and forwards to both oscillators without calling the base class.
     */
    public void setLinked(boolean linked) {
        modulated = false;
        filterRight.setLinked(linked);
        filterLeft.setLinked(linked);
    }

    public void setStage(int stageNumber) {
        stage = stageNumber;
        filterRight.setStage(stageNumber);
        filterLeft.setStage(stageNumber);
    }

    /**
     * Only sets the mode on both scales; unlike the coarse setters below, no oscillator frequency
     * is recomputed here.
     */
    public void setCoarseTune(int semitones) {
        leftParams.setMode(semitones);
        rightParams.setMode(semitones);
    }

    public void setLeftCoarseTune(int semitones) {
        leftParams.setSemitones(semitones);
        filterLeft.setFrequency(leftParams.computeGain(baseFrequency));
    }

    public void setRightCoarseTune(int semitones) {
        rightParams.setSemitones(semitones);
        filterRight.setFrequency(rightParams.computeGain(baseFrequency));
    }

    /**
     * One fine value goes to both scales, and each oscillator is retuned from baseFrequency right
     * away.
     */
    public void setFineTune(float fine) {
        leftParams.setFineValue(fine);
        filterLeft.setFrequency(leftParams.computeGain(baseFrequency));
        rightParams.setFineValue(fine);
        filterRight.setFrequency(rightParams.computeGain(baseFrequency));
    }
}
