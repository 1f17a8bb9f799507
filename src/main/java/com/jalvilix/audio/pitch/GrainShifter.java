package com.jalvilix.audio.pitch;

import com.jalvilix.audio.effect.BufferSource;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.ValueFormat;

/**
 * Pitch shifter using crossfaded delay taps (grains).
 */
class GrainShifter {
    private static final float semitoneRatio = (float) Math.pow(2.0, 1.0 / 12.0);

    /**
     * The tables are static and shared by every instance. They are rebuilt only when the delay
     * time or the table length for the sample rate differs from the cached one.
     */
    private static int cachedDelayTime = -1;
    private static int tableLength;
    private static float[] cosTable;
    private static float[] sinTable;

    private int pitchSteps = 0;

    private float phase;
    private float playbackStep;
    private float feedbackGain;

    private int sampleRate = 0;
    private int delayLength;
    private int bufferLength = 0;
    private int writeIndex;
    private int tapA;
    private int tapB;
    private int tapC;
    private int tapD;
    private float tapGainA;
    private float tapGainB;
    private boolean forward;

    private int rampCounter;
    private int crossfadeLength;
    private int rampIndex;
    private int rampLength;
    private boolean toggle;
    private float[] rampGainsA;
    private float[] rampGainsB;

    private float[][] buffer = null;

    private int pitchValue = -128;

    public GrainShifter() {
    }
    
    /**
     * This requires prepare to have run first, since buffer is null until then.
     */
    public void clear() {
        int sampleCount = this.bufferLength;
        float[][] buffer = this.buffer;
        int channels = buffer.length;
        for (int channel = 0; channel < channels; channel++) {
            float[] channelBuffer = buffer[channel];
            for (int i = 0; i < sampleCount; i++) {
                channelBuffer[i] = 0.0f;
            }
        }
        this.resetPosition();
    }

    /**
     * Prepares the pitch shifter for use.
     * @param dataLine the data line
     * @param sourceBuffer the delay buffers to use
     */
    public void prepare(AudioStreamer dataLine, BufferSource sourceBuffer) {
        this.sampleRate = dataLine.getOutputRate();
        this.delayLength = dataLine.getFrameCount();

        // Initialize working properties. 
        this.forward = true;
        this.phase = 0.0f;
        this.toggle = true;
        this.tapGainA = 1.0f;
        this.tapGainB = 0.0f;

        // The crossfade span is 50 ms worth of samples. For example, at 48000 Hz it is 2400
        // samples.
        this.crossfadeLength = (this.sampleRate * 50) / 1000;
        // The buffer holds one frame plus the crossfade span, so taps placed delayLength ahead of
        // the write index still fall inside it.
        this.bufferLength = this.delayLength + this.crossfadeLength;
        this.buffer = sourceBuffer.getBuffers(dataLine.getChannels(), this.bufferLength);
        this.resetPosition();

        // The tables span 25 ms. For example, at 48000 Hz they hold 1200 entries covering a
        // quarter cosine and sine, so the summed power of the two gains stays at 1 during a
        // crossfade.
        buildTables(25, this.sampleRate);
        this.feedbackGain = 0.0f;
    }

    /**
     * Processes an audio signal using the pitch shifter.
     * @param input the input buffers
     * @param output the output buffers
     * @param sampleCount the number of samples per buffer
     */
    public void process(float[][] input, float[][] output, int sampleCount) {
        float[][] buffer = this.buffer;
        float[] table1 = cosTable;
        float[] table2 = sinTable;

        float feedbackGain = this.feedbackGain;

        int bufferLength = this.bufferLength;
        int delayLength = this.delayLength;
        int rampLength = this.rampLength;

        float phase = this.phase;

        int tapA = this.tapA; // first interpolated read pair (with tapB)
        int tapB = this.tapB;
        int tapC = this.tapC; // second interpolated read pair (with tapD)
        int tapD = this.tapD;

        float[] weightA = this.rampGainsA;
        float[] weightB = this.rampGainsB;

        float tapGainA = this.tapGainA; // gain for the tapA/tapB pair
        float tapGainB = this.tapGainB; // gain for the tapC/tapD pair

        int cosWeightIndex = this.rampCounter; // phase wraps left until the tapers swap
        int tableIndex = this.rampIndex; // index into the current tapers

        boolean inverted = this.toggle;

        int channels = input.length;
        for (int i = 0; i < sampleCount; i++) {
            float value, sin;
            float inputGain = 0.7f;
            for (int channel = 0; channel < channels; channel++) {
                
                // Each tap pair is linearly interpolated using phase. Pair A/B is weighted by
                // tapGainA and pair C/D by tapGainB.
                float cleanLow1 = buffer[channel][tapA];
                float cleanLow2 = buffer[channel][tapB];
                float cleanHigh1 = buffer[channel][tapC];
                float cleanHigh2 = buffer[channel][tapD];

                if (this.forward) {
                    // mix inner two delay buffers
                    value = (cleanLow2 * phase) + (cleanLow1 * (1.0f - phase));
                    sin = (cleanHigh2 * phase) + (cleanHigh1 * (1.0f - phase));
                } else {
                    // mix inner two delay buffers
                    value = (cleanLow2 * (1.0f - phase)) + (cleanLow1 * phase);
                    sin = (cleanHigh2 * (1.0f - phase)) + (cleanHigh1 * phase);
                }

                // mix the fading delays together
                float fadeTap = (value * tapGainA) + (sin * tapGainB);

                // Mix the delay signal with the input to create a new signal
                buffer[channel][this.writeIndex] = (feedbackGain * fadeTap) + (inputGain * input[channel][i]);

                // Clamp the output
                if (fadeTap > 1.0f) {
                    fadeTap = 0.998f;
                } else if (fadeTap < -1.0f) {
                    fadeTap = -0.998f;
                }
                output[channel][i] = fadeTap;
            }

            // Increment the write index (at the end so the first write takes place at buffer[0])
            this.writeIndex = (this.writeIndex + 1) % bufferLength;

            // After a swap, tableIndex counts down from tableLength, stepping the gains through
            // the new taper until it reaches 0 and holds.
            if (tableIndex != 0) {
                tableIndex--;
                tapGainA = weightA[tableIndex];
                tapGainB = weightB[tableIndex];
            }

            phase += this.playbackStep;
            int nextTapA;
            int nextTapB;
            int nextTapC;
            int nextTapD;

            // Advance the read taps; on each phase wrap, count down and swap the tapers when the count runs out.
            if (this.forward) {
                // The taps advance one sample per output sample. When phase wraps past 1, forward
                // mode skips one extra sample, which is what raises the pitch.
                if (phase < 1.0f) {
                    nextTapA = tapB;
                    nextTapB = (tapB + 1) % bufferLength;
                    nextTapC = tapD;
                    nextTapD = (tapD + 1) % bufferLength;
                } else {
                    nextTapA = (tapB + 1) % bufferLength;
                    nextTapB = (nextTapA + 1) % bufferLength;
                    nextTapC = (tapD + 1) % bufferLength;
                    nextTapD = (nextTapC + 1) % bufferLength;

                    if (cosWeightIndex == 0) {
                        // swap polarity of sin/cos tapers and reset index.
                        tableIndex = tableLength;
                        if (inverted) {
                            inverted = false;
                            nextTapD = (this.writeIndex + delayLength) % bufferLength;
                            weightA = table2;
                            weightB = table1;
                        } else {
                            inverted = true;
                            nextTapB = (this.writeIndex + delayLength) % bufferLength;
                            weightA = table1;
                            weightB = table2;
                        }
                        cosWeightIndex = rampLength;
                    } else {
                        cosWeightIndex--;
                    }

                    phase = 0.0f;
                }
            } else if (phase < 1.0) {
                nextTapA = tapB;
                nextTapB = (tapB + 1) % bufferLength;
                nextTapC = tapD;
                nextTapD = (tapD + 1) % bufferLength;
            } else {
                // When pitch is lowered, the taps hold still for one sample on a wrap, so reads
                // fall behind the writer.
                nextTapA = tapA;
                nextTapB = tapB;
                nextTapC = tapC;
                nextTapD = tapD;

                if (cosWeightIndex == 0) {
                    // swap polarity of sin/cos tapers and reset index.
                    tableIndex = tableLength;
                    if (inverted) {
                        inverted = false;
                        nextTapD = (this.writeIndex + delayLength) % bufferLength;
                        weightA = table2;
                        weightB = table1;
                    } else {
                        inverted = true;
                        nextTapB = (this.writeIndex + delayLength) % bufferLength;
                        weightA = table1;
                        weightB = table2;
                    }
                    cosWeightIndex = rampLength;
                } else {
                    cosWeightIndex--;
                }

                phase = 0.0f;
            }
            
            tapA = nextTapA;
            tapB = nextTapB;
            tapC = nextTapC;
            tapD = nextTapD;
        }

        // Save properties
        this.phase = phase;
        this.tapA = tapA;
        this.tapB = tapB;
        this.tapC = tapC;
        this.tapD = tapD;
        this.rampGainsA = weightA;
        this.rampGainsB = weightB;
        this.tapGainA = tapGainA;
        this.tapGainB = tapGainB;
        this.rampCounter = cosWeightIndex;
        this.rampIndex = tableIndex;
        this.toggle = inverted;
    }

    /**
     * Sets the playback rate, in semitones.
     * @param pitchValue the pitch, in semitones
     */
    public void setSteps(int pitchValue) {
        float ratio;
        this.pitchSteps = pitchValue;

        // Zero steps counts as forward. resetPosition must follow this line because it reads
        // forward.
        this.forward = pitchValue >= 0;
        this.resetPosition();

        if (pitchValue == 0) {
            this.playbackStep = 0.0f;
            ratio = 1.0f;
        } else {
            ratio = 1.0f;
            // The ratio is 2^(n/12), built by repeated multiplication. For example, +12 gives
            // about 2 and -12 about 0.5.
            for (int i = 0; i < Math.abs(pitchValue); i++) {
                if (pitchValue > 0) {
                    ratio *= semitoneRatio;
                } else {
                    ratio /= semitoneRatio;
                }
            }
            this.playbackStep = Math.abs(ratio - 1.0f);
        }

        // The wraps-before-swap count shrinks as the ratio grows past 1. For example, at 48000 Hz
        // with a ratio of 2 it is 2400 - (1200 - 2) = 1202.
        this.rampLength = this.crossfadeLength 
                - (int) (((ratio - 1.0f) * tableLength) - 2.0f);
    }

    /**
     * Resets the index so it is correct for using the current delay time.
     */
    private void resetPosition() {
        this.writeIndex = 0;
        this.tapC = 0;
        this.tapD = 0;
        if (this.forward) {
            this.tapA = this.delayLength;
        } else {
            // In reverse mode the read pair starts at the last two slots of the buffer.
            this.tapA = this.bufferLength - 2;
        }
        this.tapB = this.tapA + 1;
    }

    /**
     * Builds sin and cos tables used for crossfading.
     * @param delayTime the delay time, in ms
     * @param sampleRate the sampling rate
     */
    private static synchronized void buildTables(int delayTime, int sampleRate) {
        // The table length is delayTime ms in samples. Zero length would leave empty tables.
        int length = (delayTime * sampleRate) / 1000;
        if (delayTime != cachedDelayTime || length != tableLength) {
            cachedDelayTime = delayTime;
            float[] cos;
            float[] sin;
            cos = new float[length];
            sin = new float[length];
            double step;
            for (int i = 0; i < length; i++) {
                step = i * 3.14159265f / (2.0f * length);
                cos[i] = (float) StrictMath.cos(step);
                sin[i] = (float) StrictMath.sin(step);
            }
            tableLength = length;
            cosTable = cos;
            sinTable = sin;
        }
    }

    /**
     * Formats the pitch value.
     * @param value the original pitch value (0-100)
     * @return formatted pitch, in semitones, as text
     */
    public String getPitchText(int value) {
        return ValueFormat.formatSignedInt(toSemitones(value));
    }

    int toSemitones(int value) {
        // Control 0..100 maps to -12..+12 semitones, truncated toward zero before the offset. For
        // example, 50 gives 0 and 0 gives -12.
        return (int) ((value / 100f) * 24f) - 12;
    }

    /**
     * Sets the original pitch value.
     * @param value the original pitch value (0-100)
     */
    public void setPitch(int value) {
        if (value != this.pitchValue) {
            this.pitchValue = value;
            this.setSteps(toSemitones(value));
        }
    }

    /**
     * Only the stored value is cleared. The playback step stays in effect until setPitch is called
     * with a new value.
     */
    public void resetPitch() {
        this.pitchValue = -128;
    }
}
