/*
 * Runs two pitch processors over the same input and blends their outputs into the input buffers.
 * The four controls map to pitch 1, dry/wet mix, pitch 2 and the level of the second voice.
 * prepare must run before process because it sizes the per-channel scratch buffers and sets the
 * default levels. In process, both processors write into those scratch buffers first. A per-sample
 * loop then sums the two voices and the dry signal using a soft rule that keeps same-sign sums
 * within range.
 */
package com.jalvilix.audio.pitch;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * A pitch effect that combines two real-time pitch shifter algorithms.
 */
public class DualPitchShifter extends Effect {
    /**
     * Every stored control value starts at -128, which is outside the 0-100 control range, so the
     * first set call with any real value differs from it and is applied.
     */
    private int pitch1Value = -128;
    private int mixValue = -128;
    private int pitch2Value = -128;
    private PitchProcessor pitch1;
    private float pitch2Level;
    private int pitch2LevelValue = -128;
    private PitchProcessor pitch2;
    private int sampleCount;
    private float[][] pitch1Buffer;
    private float wetLevel;
    private float dryLevel;
    private float[][] pitch2Buffer;

    public DualPitchShifter() {
        this.pitch1 = new PitchProcessor();
        this.pitch2 = new PitchProcessor();

        this.displayName = "Dual Pitch Shifter";
        this.rateName = "Pitch1";
        this.rateShortName = "Pitch1";
        this.depthName = "Mix";
        this.depthShortName = "Mix";
        this.delayName = "Pitch2";
        this.delayShortName = "Pitch2";
        this.phaseName = "P2:level";
        this.phaseShortName = "P2:lv";
    }

    /**
     * Clears pitch shifter buffers.
     */
    @Override
    public void clearBuffers() {
        this.pitch1.clear();
        this.pitch2.clear();
    }

    /**
     * Prepares the pitch shifter.
     * @param dataLine the data line
     * @param channel the waveform oscillator used for this effect
     */
    @Override
    public void prepare(AudioStreamer dataLine, WaveformOscillator channel) {
        this.channel = channel;
        // The first processor is handed the output rate and the buffer sources from slots 0 to 9,
        // while the second processor below receives only the rate.
        this.pitch1.prepare(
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
        this.pitch2.prepare(dataLine.getOutputRate());

        // Allocate frame buffers.
        this.sampleCount = dataLine.getFrameCount();
        // Scratch buffers are channels by frame count, so a process call must not pass more
        // samples than the frame count or more channels than the data line reported.
        this.pitch1Buffer = new float[dataLine.getChannels()][this.sampleCount];
        this.pitch2Buffer = new float[dataLine.getChannels()][this.sampleCount];

        // These defaults hold until the Mix and P2:level controls are first set, and they match
        // what those controls give at 80 for the level.
        this.wetLevel = 0.8f;
        this.dryLevel = 1.0f;
        this.pitch2Level = 0.8f;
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
        float pitch2Level = this.pitch2Level;

        float[][] pitch1Out = this.pitch1Buffer;
        // Both processors read the input before the loop below overwrites it in place, so this
        // order must stay.
        this.pitch1.process(input, pitch1Out, sampleCount);
        float[][] pitch2Out = this.pitch2Buffer;
        this.pitch2.process(input, pitch2Out, sampleCount);

        int channels = input.length;
        for (int i = 0; i < sampleCount; i++) {
            for (int channel = 0; channel < channels; channel++) {
                // Mix two pitch-shifted samples.
                float sample1 = pitch1Out[channel][i];
                // Only the second voice is scaled by its level; with the default of 0.8, a sample
                // of 0.5 becomes 0.4.
                float sample2 = pitch2Out[channel][i] * pitch2Level;
                float mixedWet;
                // For same-sign samples the sum subtracts the product for positive values and adds
                // it for negative ones, keeping values within [-1, 1] when both inputs are. For
                // example, 0.8 and 0.5 give 1.3 - 0.4 = 0.9, and -0.8 and -0.5 give -0.9. Samples
                // with opposite signs are simply added.
                if (sample1 > 0 && sample2 > 0) {
                    mixedWet = sample1 + sample2 - (sample1 * sample2);
                } else if (sample1 < 0 && sample2 < 0) {
                    mixedWet = (sample1 + sample2) + (sample1 * sample2);
                } else {
                    mixedWet = sample1 + sample2;
                }

                // Mix shifted signal with the original signal.
                float dry = input[channel][i] * dryLevel;
                float wet = mixedWet * wetLevel;
                // The same same-sign rule joins the scaled dry signal and the combined wet signal,
                // and the result replaces the input sample.
                if (dry > 0 && wet > 0) {
                    input[channel][i] = (dry + wet) - (dry * wet);
                } else if (dry < 0 && wet < 0) {
                    input[channel][i] = (dry + wet) + (dry * wet);
                } else {
                    input[channel][i] = dry + wet;
                }
            }
        }
    }

    /**
     * Formats the pitch value.
     * @param value original pitch value (0-100)
     * @return formatted pitch value
     */
    @Override
    public String formatValue(int value) {
        return this.pitch1.getPitchText(value);
    }

    @Override
    public int getValue() {
        return this.pitch1Value;
    }

    @Override
    public void setValue(int value) {
        // The processor is told only when the value actually changes, so repeated calls with the
        // same value do no work.
        if (value != this.pitch1Value) {
            this.pitch1Value = value;
            this.pitch1.setPitch(value);
        }
    }

    @Override
    public void resetValue() {
        // Resetting to the sentinel makes the next set call apply again, even if it repeats the
        // last value.
        this.pitch1Value = -128;
        this.pitch1.resetPitch();
    }

    @Override
    public int getSecondaryValue()  {
        return this.mixValue;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value != this.mixValue) {
            this.mixValue = value;
            // Mix 50 gives full dry and full wet. Above 50, dry falls linearly, so 75 gives dry
            // 0.5 and 100 gives dry 0. Below 50, wet falls, so 25 gives wet 0.5 and 0 gives wet 0.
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
        // Only the stored value is reset; the wet and dry levels keep their last values until the
        // next set.
        this.mixValue = -128;
    }

    /**
     * Formats the value for the second pitch.
     * @param value original pitch value (0-100)
     * @return formatted value for pitch2
     */
    @Override
    public String formatTertiaryValue(int value) {
        return this.pitch2.getPitchText(value);
    }

    @Override
    public int getTertiaryValue() {
        return this.pitch2Value;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value != this.pitch2Value) {
            this.pitch2Value = value;
            this.pitch2.setPitch(value);
        }
    }

    @Override
    public void resetTertiaryValue() {
        this.pitch2Value = -128;
        this.pitch2.resetPitch();
    }

    @Override
    public int getQuaternaryValue() {
        return this.pitch2LevelValue;
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value != this.pitch2LevelValue) {
            this.pitch2LevelValue = value;
            // The 0-100 control maps linearly to a gain of 0 to 1, so 80 gives 0.8.
            this.pitch2Level = value / 100.0f;
        }
    }

    @Override
    public void resetQuaternaryValue() {
        this.pitch2LevelValue = -128;
    }
}
