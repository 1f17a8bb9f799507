/*
 * Applies a noise gate to a stereo buffer in place, keyed either by a separate sidechain buffer or
 * by the audio itself. Each process call measures the key two ways: the EnvelopeFollower's block
 * level decides whether an open gate may close, and per-sample peaks decide when it opens. Gain
 * rises toward 1 while the gate is open and falls to floorGain during release, over lengths
 * counted in samples. Those lengths come from the output rate that prepare stores, so prepare must
 * run before the setters and process.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class Gate extends Effect {
    private int sampleRate = 0;
    /**
     * gateOpen, releasing and currentGain carry the gate's phase and gain from one process call to
     * the next; with both flags false the gain is held at its last value.
     */
    private boolean gateOpen, releasing;
    private float currentGain = 1.0f;
    private float threshold = 1.0f;
    protected float attackMs = 50f;
    protected float releaseMs = 100f;
    EnvelopeFollower detector;
    /**
     * Attack and release lengths in samples, their countdowns and per-sample gain steps, all
     * derived in setAttack and setRelease; e.g. 48000 Hz and 50 ms give 2400 samples and, with a
     * floor of 0.25, a step of 0.75/2400 = 0.0003125.
     */
    private int attackSamples = 0;
    private float attackCounter = 0f;
    private float attackStep = 0.001f;
    private int releaseSamples = 0;
    private float releaseCounter = 0f;
    private float releaseStep = 0.001f;
    private float floorGain = 1.0f;
    /**
     * -128 marks an index as not applied, so the next setter call with any other value passes the
     * change check; each reset method restores it.
     */
    private int thresholdIndex = -128;
    private int floorIndex = -128;
    private int attackIndex = -128;
    private int releaseIndex = -128;

    public Gate() {
        displayName = "Gate";
        rateName = "Thresh.";
        rateShortName = "Thres";
        depthName = "Floor";
        depthShortName = "Floor";
        delayName = "Attack";
        delayShortName = "Attk";
        phaseName = "Release";
        phaseShortName = "Rel";
        locked = true;
    }

    @Override
    public void clearBuffers() {
        // Rewinding both countdowns to full length makes the next attack or release last its whole
        // duration.
        attackCounter = attackSamples;
        releaseCounter = releaseSamples;
    }

    @Override
    public void prepare(AudioStreamer parent, WaveformOscillator samples) {
        channel = samples;
        // sampleRate is stored before setAttack and setRelease run, because their sample counts
        // scale with it.
        sampleRate = parent.getOutputRate();
        detector = new EnvelopeFollower(parent, 4);
        setThreshold(-16);
        setAttack(50);
        setRelease(100);
        // With a floor of 1 both steps are 0, so audio passes at unity gain until a smaller floor
        // is set.
        setFloor(1.0f);
    }

    @Override
    public void process(float[][] outputBuffer,
                        float[][] sidechainBuffer,
                        int numSamples) {
        float thresh = threshold;
        float floor = floorGain;
        float gain = currentGain;
        boolean open = gateOpen;
        boolean rel = releasing;
        boolean hasSC = (sidechainBuffer != null);
        boolean triggered = false;
        detector.process(hasSC ? sidechainBuffer : outputBuffer, numSamples);
        float envL = detector.levelLeft;
        float envR = detector.levelRight;
        // The louder channel of the block envelope is compared with threshold.
        float level = (envL > envR ? envL : envR);
        // block level decides whether an open gate may start releasing
        boolean above = (level >= thresh);
        int i;
        float inL, inR, sidechainL, sidechainR;
        float amp;
        float[] outputLeft = outputBuffer[0];
        float[] outputRight = outputBuffer[1];
        for (i = 0;
             i < numSamples;
             i++) {
            if (hasSC) {
                sidechainL = sidechainBuffer[0][i];
                sidechainR = sidechainBuffer[1][i];
            } else {
                sidechainL = outputLeft[i];
                sidechainR = outputRight[i];
            }
            inL = outputLeft[i];
            inR = outputRight[i];
            // The key peak is the larger absolute value of its two channels; once any sample
            // reaches threshold, triggered stays true for the rest of the block.
            if (sidechainL < 0f) sidechainL = -sidechainL;
            if (sidechainR < 0f) sidechainR = -sidechainR;
            amp = (sidechainL >= sidechainR ? sidechainL : sidechainR);
            if (amp >= thresh)
                triggered = true;
            if (open) {
                // Gain climbs by attackStep only while a floor below 1 is set and gain is still
                // below unity.
                if (floor < 1.0f && gain < 1.0f)
                    gain += attackStep;
                attackCounter--;
                // The gate stays open for at least attackSamples samples and then closes only if
                // the block envelope is under threshold; closing resets gain to 1 so the release
                // ramp starts from unity.
                if (attackCounter <= 0f) {
                    if (!above) {
                        open = false;
                        rel = true;
                        releaseCounter = releaseSamples;
                        gain = 1.0f;
                    }
                }
                inL *= gain;
                inR *= gain;
            } else if (rel) {
                // releaseStep is negative, so gain moves down toward floor; when the countdown
                // ends gain is set to floor exactly.
                if (floor < 1.0f && gain > floor)
                    gain += releaseStep;
                releaseCounter--;
                if (releaseCounter <= 0f) {
                    rel = false;
                    gain = floor;
                }
                inL *= gain;
                inR *= gain;
            } else {
                inL *= gain;
                inR *= gain;
            }
            // Opening takes effect from the next sample, since this one already used the old gain;
            // because triggered stays set, a gate that closes later in the same block reopens on
            // that same sample.
            if (triggered && !open) {
                open = true;
                attackCounter = attackSamples;
                rel = false;
            }
            if (inL < -1.0f) inL = -1.0f;
            else if (inL > 1.0f) inL = 1.0f;
            if (inR < -1.0f) inR = -1.0f;
            else if (inR > 1.0f) inR = 1.0f;
            outputLeft[i] = inL;
            outputRight[i] = inR;
        }
        currentGain = gain;
        gateOpen = open;
        releasing = rel;
    }

    public void setThreshold(float thresh) {
        threshold = CurveMath.dbToAmplitude(thresh);
    }

    /**
     * Both ramp steps depend on floorGain, so a new floor recomputes them from the stored attack
     * and release times.
     */
    public void setFloor(float floor) {
        floorGain = floor;
        setAttack(attackMs);
        setRelease(releaseMs);
    }

    public void setAttack(float ms) {
        attackMs = ms;
        attackSamples = (int) (sampleRate * ms / 1000f);
        attackCounter = attackSamples;
        attackStep = ((1.0f - floorGain) / attackSamples);
    }

    public void setRelease(float ms) {
        releaseMs = ms;
        // Truncated to whole samples: 100 ms at 44100 Hz gives 4410, and a floor of 0.5 gives a
        // step of -0.5/4410.
        releaseSamples = (int) (sampleRate * ms / 1000f);
        releaseCounter = releaseSamples;
        releaseStep = ((floorGain - 1.0f) / releaseSamples);
    }

    @Override
    public String formatValue(int value) {
        float threshold = indexToThresholdDb(value);
        // Rounds the magnitude to hundredths, then restores the sign; index 50 gives -15 dB,
        // printed as -15.0dB.
        float rounded = -((int) (-threshold * 100f + 0.5f) / 100f);
        return String.valueOf(rounded + "dB");
    }

    @Override
    public int getValue() {
        return thresholdIndex;
    }

    float indexToThresholdDb(int value) {
        // Linear map: index 0 gives -30 dB and 100 gives 0 dB.
        return (-30f + (value * 30f / 100f));
    }

    @Override
    public void setValue(int value) {
        if (value != thresholdIndex) {
            thresholdIndex = value;
            thresholdDb = indexToThresholdDb(value);
            setThreshold(thresholdDb);
        }
    }

    /**
     * Last threshold in dB set through setValue; threshold holds the same value as a linear
     * amplitude.
     */
    float thresholdDb = 0.0f;

    @Override
    public void resetValue() {
        thresholdIndex = -128;
    }

    @Override
    public int getSecondaryValue() {
        return floorIndex;
    }

    @Override
    public void setSecondaryValue(int secondaryValue) {
        if (secondaryValue != floorIndex) {
            floorIndex = secondaryValue;
            // lookupLinearTable's result is divided by 100 before being used as the floor gain.
            float floor = CurveMath.lookupLinearTable(secondaryValue) / 100f;
            setFloor(floor);
        }
    }

    @Override
    public void resetSecondaryValue() {
        floorIndex = -128;
    }

    private static float curve(int value,
                               float mi,
                               float ma) {
        float ratio = value / 100f;
        // Cubic taper from mi to ma, so low indices give short times; value 50 gives mi + (ma -
        // mi)·0.125.
        return (mi + ((ma - mi) * (ratio * (ratio * ratio))));
    }

    @Override
    public String formatTertiaryValue(int value) {
        float attack = indexToAttackMs(value);
        return ValueFormat.formatTime(attack);
    }

    @Override
    public int getTertiaryValue() {
        return attackIndex;
    }

    float indexToAttackMs(int value) {
        // Index 50 maps to 1 + 199·0.125 = 25.875 ms.
        return curve(value, 1f, 200f);
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value != attackIndex) {
            attackIndex = value;
            setAttack(indexToAttackMs(value));
        }
    }

    @Override
    public void resetTertiaryValue() {
        attackIndex = -128;
    }

    @Override
    public String formatQuaternaryValue(int value) {
        float release = indexToReleaseMs(value);
        return ValueFormat.formatTime(release);
    }

    @Override
    public int getQuaternaryValue() {
        return releaseIndex;
    }

    float indexToReleaseMs(int value) {
        // Index 50 maps to 1 + 499·0.125 = 63.375 ms.
        return curve(value, 1f, 500f);
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value != releaseIndex) {
            releaseIndex = value;
            float release = indexToReleaseMs(value);
            setRelease(release);
        }
    }

    @Override
    public void resetQuaternaryValue() {
        releaseIndex = -128;
    }
}
