/*
 * Runs the same four-stage stereo all-pass filter, with feedback, dry mix and soft clipping, at a
 * fixed frequency instead of a swept one. omega is recomputed whenever sweep, resonance or the
 * primary index changes, and process uses it unchanged for every sample. The primary index both
 * scales that frequency within the resonance range and lowers the feedback. prepare must run
 * before process, since it stores the output rate used by omega; filter state lives in fields
 * across calls.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

public class StaticPhaser extends Effect {
    private int valueIndex = -128;
    private int resonanceIndex = -128;
    private int sweepIndex = -128;
    private int invertIndex = -128;
    /**
     * outL1..4 and outR1..4 are each stage's last output; lastInL1..4 and lastInR1..4 are each
     * stage's last input.
     */
    private float outL3,
            outL4,
            outR1,
            outR2,
            outR3,
            outR4,
            lastInL1,
            lastInL2,
            lastInL3,
            lastInL4,
            lastInR1,
            lastInR2,
            lastInR3,
            lastInR4;
    private int sampleRate = 0;
    private float resonance;
    private float sweep;
    private float omega;
    /**
     * Set to index/100 by setValue and 0 until then, which leaves omega at its base value.
     */
    private float depthScale;
    private boolean inverted;
    private int stageOffset;
    private float outL1 = 0, outL2 = 0;

    public StaticPhaser() {
        displayName = "Static Phaser";
        rateName = "Sweep";
        rateShortName = "Sweep";
        depthName = "Depth";
        depthShortName = "Depth";
        delayName = "Color";
        delayShortName = "Color";
        phaseName = "Phase";
        phaseShortName = "Phase";
    }

    @Override
    public void clearBuffers() {
        // All 16 state values are zeroed before coefficients are recomputed.
        outL3 = outL4 = outR1 = outR2 = outR3 = outR4 = lastInL1 = 0;
        lastInL2 = lastInL3 = lastInL4 = lastInR1 = lastInR2 = lastInR3 = lastInR4 = 0;
        outL1 = outL2 = 0;
        updateCoefficients();
    }

    @Override
    public void prepare(AudioStreamer parent, WaveformOscillator samples) {
        channel = samples;
        // sampleRate must be stored before updateCoefficients, which divides by it.
        sampleRate = parent.getOutputRate();
        inverted = false;
        resonance = 7;
        sweep = 50;
        stageOffset = 60;
        updateCoefficients();
    }

    private void updateCoefficients() {
        // omega = 2π·sweep/sampleRate·2^(resonance·depthScale); at 48000 Hz, sweep 50, resonance 7
        // and depthScale 0.5 it is 0.006545·11.31 ≈ 0.0740.
        omega = 6.2831855f * sweep / sampleRate * (float) StrictMath.pow((float) Math.pow(2.0, resonance), depthScale);
    }

    @Override
    public void process(float[][] buffers,
                        float[][] sidechainBuffer,
                        int numSamples) {
        // With stageOffset 60 and index 50 the feedback factor is (60 - 3)/100 = 0.57, so raising
        // the index raises omega and lowers the feedback.
        float ec = stageOffset - 0.06f * valueIndex;
        float sign = (inverted ? -1 : 1);
        float w0 = omega;
        float outL1 = this.outL1, outL2 = this.outL2;
        float outL3 = this.outL3, outL4 = this.outL4, outR1 = this.outR1, outR2 = this.outR2;
        float outR3 = this.outR3, outR4 = this.outR4, lastInL1 = this.lastInL1, lastInL2 = this.lastInL2;
        float lastInL3 = this.lastInL3, lastInL4 = this.lastInL4, lastInR1 = this.lastInR1, lastInR2 = this.lastInR2;
        float lastInR3 = this.lastInR3, lastInR4 = this.lastInR4;
        float[] leftAudio = buffers[0], rightAudio = buffers[1];
        for (int i = 0; i < numSamples; i++) {
            // w0 is fixed for the block, so alpha is the same for every sample; 0.0740 gives about
            // 0.862.
            float alpha = (1 - w0) / (1 + w0);
            float inL = leftAudio[i];
            float inR = rightAudio[i];
            // four all-pass stages per channel, fed back from the last stage
            float fbL = inL + sign * ec * outL4 / 100f;
            float fbR = inR + sign * ec * outR4 / 100f;
            // Each stage outputs alpha times (its input plus its own previous output) minus its
            // previous input.
            outL1 = (fbL + outL1) * alpha - lastInL1;
            outR1 = (fbR + outR1) * alpha - lastInR1;
            outL2 = (outL1 + outL2) * alpha - lastInL2;
            outR2 = (outR1 + outR2) * alpha - lastInR2;
            outL3 = (outL2 + outL3) * alpha - lastInL3;
            outR3 = (outR2 + outR3) * alpha - lastInR3;
            outL4 = (outL3 + outL4) * alpha - lastInL4;
            outR4 = (outR3 + outR4) * alpha - lastInR4;
            // The dry input is added before the same soft clip, t·(1.1 - 0.2t²) inside ±1.25 and
            // ±0.984375 outside.
            float t = outL4 + inL;
            float v = outR4 + inR;
            // soft clipping
            if (t <= -1.25f)
                t = -0.984375f;
            else if (t >= 1.25f)
                t = 0.984375f;
            else
                t = 1.1f * t - t * (0.2f * t * t);
            if (v <= -1.25f)
                v = -0.984375f;
            else if (v >= 1.25f)
                v = 0.984375f;
            else
                v = 1.1f * v - v * (0.2f * v * v);
            leftAudio[i] = t;
            rightAudio[i] = v;
            // Each stage's output becomes the next stage's stored input; stage 1 stores the
            // feedback-mixed input.
            lastInR4 = outR3;
            lastInL4 = outL3;
            lastInR3 = outR2;
            lastInL3 = outL2;
            lastInR2 = outR1;
            lastInL2 = outL1;
            lastInR1 = fbR;
            lastInL1 = fbL;
        }
        // Locals are written back so the filter continues from this state in the next call.
        this.outL1 = outL1;
        this.outL2 = outL2;
        this.outL3 = outL3;
        this.outL4 = outL4;
        this.outR1 = outR1;
        this.outR2 = outR2;
        this.outR3 = outR3;
        this.outR4 = outR4;
        this.lastInL1 = lastInL1;
        this.lastInL2 = lastInL2;
        this.lastInL3 = lastInL3;
        this.lastInL4 = lastInL4;
        this.lastInR1 = lastInR1;
        this.lastInR2 = lastInR2;
        this.lastInR3 = lastInR3;
        this.lastInR4 = lastInR4;
    }

    public void setResonance(float r) {
        resonance = r;
        updateCoefficients();
    }

    public void setSweep(float r) {
        sweep = r;
        updateCoefficients();
    }

    public void setInverted(boolean b) {
        inverted = b;
    }

    public void setStageOffset(int offset) {
        stageOffset = offset;
    }

    @Override
    public int getValue() {
        return valueIndex;
    }

    @Override
    public void setValue(int index) {
        if (index != valueIndex) {
            valueIndex = index;
            depthScale = (index / 100.0f);
            updateCoefficients();
        }
    }

    @Override
    public void resetValue() {
        valueIndex = -128;
    }

    @Override
    public int getSecondaryValue() {
        return resonanceIndex;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value != resonanceIndex) {
            resonanceIndex = value;
            // Value 50 gives resonance 4 and stageOffset (int) 49.95 = 49; value 0 gives 1 and 0.
            setResonance(1f + 6f * value / 100f);
            setStageOffset((int) (99.9f * value / 100f));
        }
    }

    @Override
    public void resetSecondaryValue() {
        resonanceIndex = -128;
    }

    @Override
    public int getTertiaryValue() {
        return sweepIndex;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value != sweepIndex) {
            sweepIndex = value;
            // Base frequency runs from 50 Hz at index 0 to 150 Hz at 100.
            setSweep(50f + 100f * value / 100f);
        }
    }

    @Override
    public void resetTertiaryValue() {
        sweepIndex = -128;
    }

    @Override
    public String formatQuaternaryValue(int value) {
        return isInvertedAt(value) ? "Inverted" : "Normal";
    }

    @Override
    public int getQuaternaryValue() {
        return invertIndex;
    }

    boolean isInvertedAt(int value) {
        // Indices above 50 invert the feedback; 50 itself stays normal.
        return (value > 50);
    }

    @Override
    public void setQuaternaryValue(int index) {
        if (index != invertIndex) {
            invertIndex = index;
            setInverted(isInvertedAt(index));
        }
    }

    @Override
    public void resetQuaternaryValue() {
        invertIndex = -128;
    }
}
