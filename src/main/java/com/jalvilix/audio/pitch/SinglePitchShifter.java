/*
 * Blends one pitch processor's output with the dry stereo input, in place. prepare sizes a
 * per-channel scratch buffer and sets the default levels, and process fills that buffer before
 * mixing. Each output sample joins the scaled dry and scaled wet samples with a sum that subtracts
 * the product when both are positive and adds it when both are negative. The Pitch control goes to
 * the processor only when it changes, and the Mix control trades dry against wet around its
 * midpoint of 50.
 */
package com.jalvilix.audio.pitch;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * A real-time pitch shifter for the effect rack.
 */
public class SinglePitchShifter extends Effect {
    /**
     * The -128 sentinel is outside the 0-100 range, so the first real set call always applies.
     */
    private int pitchValue = -128;
    private int mixValue = -128;
    private PitchProcessor pitchShifter;
    private float outputScale;
    private float wetLevel;
    private float dryLevel;
    private float[][] pitchBuffer;
    private int sampleCount;

    public SinglePitchShifter() {
        this.pitchShifter = new PitchProcessor();

        this.displayName = "Single Pitch Shifter";
        this.rateName = "Pitch";
        this.rateShortName = "Pitch";
        this.depthName = "Mix";
        this.depthShortName = "Mix";
    }

    /**
     * Clears pitch shifter buffers.
     */
    @Override
    public void clearBuffers() {
        this.pitchShifter.clear();
    }

    /**
     * Prepares the pitch shifter.
     * @param dataLine the data line
     * @param channel the waveform oscillator used for this effect
     */
    @Override
    public void prepare(AudioStreamer dataLine, WaveformOscillator channel) {
        this.channel = channel;
        // The processor receives the output rate and the buffer sources from slots 0 through 9.
        this.pitchShifter.prepare(
                dataLine.getOutputRate(),
                this.getBufferSource(0),
                this.getBufferSource(1),
                this.getBufferSource(2),
                this.getBufferSource(3),
                this.getBufferSource(4),
                this.getBufferSource(5),
                this.getBufferSource(6),
                this.getBufferSource(7),
                this.getBufferSource(8),
                this.getBufferSource(9));

        // Allocate frame buffers.
        this.sampleCount = dataLine.getFrameCount();
        // The scratch buffer is channels by frame count, so process must not pass more samples
        // than the frame count.
        this.pitchBuffer = new float[dataLine.getChannels()][this.sampleCount];
        // Wet 0.8 and dry 1.0 stay in effect until the Mix control is first set.
        this.wetLevel = 0.8f;
        this.dryLevel = 1.0f;
        this.outputScale = 0.8f;
    }

    /**
     * Processes an audio signal in place using the pitch shifter.
     * @param input the input buffers, which receive the result
     * @param output the output buffers (unused)
     * @param sampleCount the number of samples per buffer
     */
    @Override
    public void process(float[][] input, float[][] output, int sampleCount) {
        float wetLevel = this.wetLevel;
        float dryLevel = this.dryLevel;
        float outputScale = this.outputScale;

        float[][] pitchBuffer = this.pitchBuffer;
        // Pitch shifting must happen before the loop, because the loop overwrites the input that
        // the processor reads.
        this.pitchShifter.process(input, pitchBuffer, sampleCount);

        int channels = input.length;
        // Only channels 0 and 1 are mixed, so the input and scratch buffers must each have at
        // least two channels.
        float[] leftInput = input[0];
        float[] rightInput = input[1];
        float[] leftPitchCorrected = pitchBuffer[0];
        float[] rightPitchCorrected = pitchBuffer[1];
        for (int i = 0; i < sampleCount; i++) {
            float left = leftInput[i] * dryLevel;
            float right = leftPitchCorrected[i] * wetLevel;
            // For example, dry 0.8 and wet 0.5 give 1.3 - 0.4 = 0.9, and -0.8 and -0.5 give -0.9.
            // Samples with opposite signs are simply added.
            if (left > 0 && right > 0) {
                leftInput[i] = (left + right) - (left * right);
            } else if (left < 0 && right < 0) {
                leftInput[i] = (left + right) + (left * right);
            } else {
                leftInput[i] = left + right;
            }

            left = rightInput[i] * dryLevel;
            right = rightPitchCorrected[i] * wetLevel;
            if (left > 0 && right > 0) {
                rightInput[i] = (left + right) - (left * right);
            } else if (left < 0 && right < 0) {
                rightInput[i] = (left + right) + (left * right);
            } else {
                rightInput[i] = left + right;
            }
        }
    }

    @Override
    public String formatValue(int value) {
        return this.pitchShifter.getPitchText(value);
    }

    @Override
    public int getValue() {
        return this.pitchValue;
    }

    @Override
    public void setValue(int value) {
        // Unchanged values are not forwarded, which avoids resetting the processor's pitch on
        // repeated calls.
        if (value != this.pitchValue) {
            this.pitchValue = value;
            this.pitchShifter.setPitch(value);
        }
    }

    @Override
    public void resetValue() {
        // Clearing to the sentinel makes the next set call re-apply, even with the same value.
        this.pitchValue = -128;
        this.pitchShifter.resetPitch();
    }

    @Override
    public int getSecondaryValue()  {
        return this.mixValue;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value != this.mixValue) {
            this.mixValue = value;
            // 50 keeps both levels at 1. 75 gives dry (50 - 25) / 50 = 0.5 with wet 1, and 25
            // gives wet 0.5 with dry 1.
            if (value > 50) {
                this.wetLevel = 1.0f;
                this.dryLevel = (50.0f - (value - 50.0f)) / 50.0f;
            } else if (value < 50) {
                this.dryLevel = 1.0f;
                this.wetLevel = value / 50.0f;
            } else {
                this.wetLevel = 1.0f;
                this.dryLevel = 1.0f;
            }
        }
    }

    @Override
    public void resetSecondaryValue() {
        // The levels are left as they were; only the stored value is cleared, so the next set
        // recomputes them.
        this.mixValue = -128;
    }
}
