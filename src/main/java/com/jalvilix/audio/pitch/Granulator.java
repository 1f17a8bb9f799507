/*
 * Pitch-shifts stereo input with a GrainShifter in place and then chops it into grains. Each grain
 * fades in and out, and the gaps between grains are scaled by a silence level. The loop alternates
 * between a grain phase and a gap phase, measured in milliseconds by adding the length of one
 * sample each step. This state is carried across process calls. Each output sample passes through
 * a cubic soft clipper. The four controls set grain size, spacing, fade ratio and pitch, and each
 * stores a 0-100 value with a -128 sentinel.
 */
package com.jalvilix.audio.pitch;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.ValueFormat;

/**
 * A granulation effect that pitch shifts the grains 
 */
public class Granulator extends Effect {
    // Properties set by controller
    private int grainSizeValue = -128;
    /**
     * The -128 sentinel differs from every value in the 0-100 range, so the first set call always
     * applies its mapping.
     */
    private int spaceValue = -128;
    private int fadeValue = -128;
    private int pitchValue = -128;

    private int sampleRate = 0;
    /**
     * Grain size and spacing are in milliseconds. These defaults are 10 and 20, and prepare
     * restores them.
     */
    private float grainSize = 10.0f;
    private float grainSpacing = 20.0f;
    private float fadeRatio = 0.25f;

    /**
     * Holds the length of one sample in milliseconds, so grain and gap positions can be compared
     * directly with the size and spacing values.
     */
    private float msPerSample;
    /**
     * Gap samples are multiplied by this level, so at 0 the gaps are fully muted.
     */
    private float silenceLevel = 0.0f;
    private float grainGain = 1.0f;

    // Working properties
    private float grainPosition;
    private float spacePosition;
    private boolean grainActive;

    private GrainShifter grainPitchShifter;

    public Granulator() {
        this.grainPitchShifter = new GrainShifter();

        this.displayName = "Granulator";
        this.rateName = "Grain";
        this.rateShortName = "Grain";
        this.depthName = "Space";
        this.depthShortName = "Space";
        this.delayName = "Fade";
        this.delayShortName = "Fade";
        this.phaseName = "Pitch";
        this.phaseShortName = "Pitch";
    }

    /**
     * Clears the grains buffer.
     */
    @Override
    public void clearBuffers() {
        // Clearing restarts a grain from its beginning but leaves the gap counter alone; it is
        // reset the next time a grain ends.
        this.grainPitchShifter.clear();
        this.grainPosition = 0.0f;
        this.grainActive = true;
    }

    /**
     * Prepares the grain shifter.
     * @param dataLine the data line
     * @param channel the waveform oscillator used for this effect
     */
    @Override
    public void prepare(AudioStreamer dataLine, WaveformOscillator channel) {
        this.channel = channel;

        // The shifter gets its delay buffers from buffer source 0, sized from this data line's
        // channels and frame count.
        this.grainPitchShifter.prepare(dataLine, this.getBufferSource(0));

        // Property defaults
        this.sampleRate = dataLine.getOutputRate();
        this.grainSize = 10.0f;
        this.grainSpacing = 20.0f;
        // The stored control values are reset to the sentinel along with the defaults, so the next
        // set calls re-apply their mappings. The pitch value is not reset here.
        this.grainSizeValue = -128;
        this.spaceValue = -128;
        this.fadeRatio = 0.25f;
        this.fadeValue = -128;
        this.silenceLevel = 0.0f;
        this.grainGain = 1.0f;

        this.grainActive = true;
        this.grainPosition = 0.0f;
        this.spacePosition = 0.0f;
        // At a rate of 48000, each sample advances a position by about 0.0208 ms, so a 10 ms grain
        // spans about 480 samples.
        this.msPerSample = 1000.0f / this.sampleRate;
    }

    /**
     * Processes an audio signal in place using the pitch shifter.
     * @param input the input buffers, which receive the result
     * @param output the output buffers (unused)
     * @param sampleCount the number of samples per buffer
     */
    @Override
    public void process(float[][] input, float[][] output, int sampleCount) {

        float grainSize = this.grainSize;
        float grainSpacing = this.grainSpacing;
        // The fade length is a fraction of the grain size in milliseconds; the defaults give 10 *
        // 0.25 = 2.5 ms of ramp at each end.
        float fadeRatio = grainSize * this.fadeRatio;

        boolean grainActive = this.grainActive;
        float gain = this.grainGain;
        float silenceLevel = this.silenceLevel;

        float grainPosition = this.grainPosition;
        float spacePosition = this.spacePosition;
        float msPerSample = this.msPerSample;

        // Input is passed as both input and output. This works because GrainShifter reads
        // input[channel][i] before it writes output[channel][i] for the same sample.
        this.grainPitchShifter.process(input, input, sampleCount);
        // Only channels 0 and 1 are processed, so the buffers must have at least two channels.
        float[] leftInput = input[0];
        float[] rightInput = input[1];

        for (int i = 0; i < sampleCount; i++) {

            float leftOutput;
            float rightOutput;

            float left = leftInput[i];
            float right = rightInput[i];

            if (grainActive) {
                // Adjust amplitude to create nice fade in/out
                float f = gain;
                // The gain ramps linearly over the fade length. With a 2.5 ms fade, a position of
                // 1 ms gives 0.4 of the gain, and near the end of a 10 ms grain the gain ramps
                // down the same way.
                if (grainPosition < fadeRatio) {
                    f *= grainPosition / fadeRatio;
                } else if (grainPosition > (grainSize - fadeRatio)) {
                    f *= (grainSize - grainPosition) / fadeRatio;
                }

                leftOutput = left * f;
                rightOutput = right * f;

                grainPosition += msPerSample;
                // When a grain runs past its size, a gap starts with its counter at 0. The
                // symmetric branch below starts a new grain once the gap passes the spacing.
                if (grainPosition > grainSize) {
                    grainActive = false;
                    spacePosition = 0;
                }
            } else {
                leftOutput = left * silenceLevel;
                rightOutput = right * silenceLevel;

                spacePosition += msPerSample;
                if (spacePosition > grainSpacing) {
                    grainActive = true;
                    grainPosition = 0;
                }
            }

            // break-in inline for softclipping
            if (rightOutput <= -1.25f) {
                // The curve y = 1.1x - 0.2x^3 equals 0.984375 at x = 1.25, so the fixed values
                // used beyond ±1.25 meet the curve without a jump.
                rightOutput = -0.984375f;
            } else if (rightOutput >= 1.25f) {
                rightOutput = 0.984375f;
            } else {
                rightOutput = (rightOutput * 1.1f) - (rightOutput * (0.2f * rightOutput * rightOutput));
            }

            if (leftOutput <= -1.25f) {
                leftOutput = -0.984375f;
            } else if (leftOutput >= 1.25f) {
                leftOutput = 0.984375f;
            } else {
                leftOutput = (leftOutput * 1.1f) - (leftOutput * (0.2f * leftOutput * leftOutput));
            }

            // Output
            leftInput[i] = leftOutput;
            rightInput[i] = rightOutput;
        }

        // Update working variables
        this.grainActive = grainActive;
        this.grainPosition = grainPosition;
        this.spacePosition = spacePosition;
    }

    /**
     * Formats the grain size.
     * @param value original grain size value (0-100)
     * @return formatted grain size
     */
    @Override
    public String formatValue(int value) {
        return ValueFormat.formatTime(toGrainSize(value));
    }

    @Override
    public int getValue() {
        return this.grainSizeValue;
    }

    /**
     * This maps 0-100 linearly to 4-50 ms, so 50 gives 4 + 23 = 27 ms.
     */
    float toGrainSize(int value) {
        // scale 4-50 ms
        return 4f + (value * (50f - 4f) / 100f);
    }

    @Override
    public void setValue(int value) {
        if (value != this.grainSizeValue) {
            this.grainSizeValue = value;
            this.grainSize = toGrainSize(value);
        }
    }

    @Override
    public void resetValue() {
        this.grainSizeValue = -128;
    }

    /**
     * This maps 0-100 linearly to 2-50 ms, so 50 gives 26 ms.
     */
    float toGrainSpacing(int value) {
        // scale 2-50 ms
        return 2f + (value * (50f - 2f) / 100f);
    }

    /**
     * Formats the grain spacing.
     * @param value original grain spacing value (0-100)
     * @return formatted grain spacing 
     */
    @Override
    public String formatSecondaryValue(int value) {
        return ValueFormat.formatTime(toGrainSpacing(value));
    }

    @Override
    public int getSecondaryValue() {
        return this.spaceValue;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value != this.spaceValue) {
            this.spaceValue = value;
            this.grainSpacing = toGrainSpacing(value);
        }
    }

    @Override
    public void resetSecondaryValue() {
        this.spaceValue = -128;
    }

    @Override
    public String formatTertiaryValue(int value) {
        // The fade ratio is shown as a rounded percentage; 50 maps to 0.1 + 0.2 = 0.3 and is shown
        // as "30%".
        return String.valueOf((int) (toFadeRatio(value) * 100f + 0.5f)) + "%";
    }

    @Override
    public int getTertiaryValue() {
        return this.fadeValue;
    }

    float toFadeRatio(int value) {
        return 0.1f + (value * (0.5f - 0.1f) / 100f);
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value != this.fadeValue) {
            this.fadeValue = value;
            this.fadeRatio = toFadeRatio(value);
        }
    }

    @Override
    public void resetTertiaryValue() {
        this.fadeValue = -128;
    }

    @Override
    public String formatQuaternaryValue(int value) {
        // The pitch text comes from GrainShifter, which maps 0-100 to -12 to +12 semitones, so 50
        // shows as zero.
        return this.grainPitchShifter.getPitchText(value);
    }

    @Override
    public int getQuaternaryValue() {
        return this.pitchValue;
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value != this.pitchValue) {
            this.pitchValue = value;
            this.grainPitchShifter.setPitch(value);
        }
    }

    @Override
    public void resetQuaternaryValue() {
        this.pitchValue = -128;
        this.grainPitchShifter.resetPitch();
    }

}
