/*
 * The delay line, its write position and the moving tap delay persist between process calls, so
 * consecutive blocks join without a seam. setSampleRate or prepare must run before process,
 * because both size the window and make sure a line exists; reset zeroes the line and restarts
 * both taps. setPitch turns a 0..100 control into the ratio in whole semitones, and ratio can also
 * be set directly.
 */
package com.jalvilix.audio.pitch;

import com.jalvilix.audio.effect.BufferSource;
import com.jalvilix.audio.math.ValueFormat;

/**
 * Stereo pitch shifter on a delay line read by two taps half a window apart. The tap delay moves
 * by 1 - ratio samples per sample, so the taps read the input ratio times as fast as it is
 * written; each tap fades in and out with a sin^2 window and the two windows always add up to 1.
 * The window is quality * 10 ms long; at ratio 1 the output is the input delayed by half a
 * window (the latency).
 */
public class PitchProcessor
{
    /**
     * Frequency ratio of one equal-tempered semitone, 2^(1/12), about 1.0595.
     */
    private static final float semitoneRatio = (float) Math.pow(2.0, 1.0 / 12.0);

    /**
     * Playback ratio: 2 is an octave up, 0.5 an octave down.
     */
    public float ratio = 1f;

    private final int quality;
    private int sampleRate = 44100;
    private int window;
    private float[][] buffer;
    private int writeIndex;
    private float delay;
    /**
     * -128 lies outside the 0..100 control range, so the first setPitch with any value in that
     * range computes the ratio.
     */
    private int pitchValue = -128;

    public PitchProcessor()
    {
        this(2);
    }

    public PitchProcessor(int quality)
    {
        this.quality = quality;
    }

    public void setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
        init();
    }

    /**
     * Sizes the window for the sample rate and allocates the delay line if none is set yet.
     */
    public void init()
    {
        // The window is quality hundredths of a second: at 44100 Hz and quality 2 it is 882
        // samples.
        window = sampleRate * quality / 100;
        // The line holds window + 2 samples, so the longest delay plus its interpolation neighbour
        // stays inside it. An existing line that is long enough, such as one taken in prepare, is
        // kept.
        if (buffer == null || buffer[0].length < window + 2)
            buffer = new float[2][window + 2];
        reset();
    }

    /**
     * Takes the delay line from the first buffer source, so effect instances share it as their
     * other buffers.
     */
    public void prepare(int sampleRate, BufferSource... sources)
    {
        this.sampleRate = sampleRate;
        window = sampleRate * quality / 100;
        // With no sources, buffer is null here and init then allocates the processor's own line.
        buffer = sources.length > 0 ? sources[0].getBuffers(2, window + 2) : null;
        init();
    }

    public int latency()
    {
        return window / 2;
    }

    public void reset()
    {
        for (float[] channel : buffer)
            java.util.Arrays.fill(channel, 0f);
        writeIndex = 0;
        delay = 0f;
    }

    public void clear()
    {
        reset();
    }

    /**
     * Input and output may be the same buffers.
     */
    public void process(float[][] input, float[][] output, int sampleCount)
    {
        float[][] buffer = this.buffer;
        int length = buffer[0].length;
        // Processes only the channels that both the input and the stereo line hold; output
        // channels beyond that are left untouched.
        int channels = Math.min(input.length, buffer.length);
        float w = window;
        float half = 0.5f * w;
        // At ratio 2, step is -1, so the delay shrinks one sample per sample and wraps from 0 back
        // to window; at ratio 0.5 it grows by 0.5.
        float step = 1f - ratio;
        int writeIndex = this.writeIndex;
        float delay = this.delay;
        for (int i = 0; i < sampleCount; i++)
        {
            float delay2 = delay + half;
            if (delay2 >= w)
                delay2 -= w;
            // gain1 is 0 where this tap's delay jumps at 0 or window, so the jump is silent. The
            // other tap sits half a window further on, so its sin^2 equals gain2.
            float s = (float) Math.sin(Math.PI * delay / w);
            float gain1 = s * s;
            float gain2 = 1f - gain1;
            for (int c = 0; c < channels; c++)
            {
                float[] line = buffer[c];
                // The input is written before the taps read, so a tap at delay 0 returns the
                // current sample; this also lets input and output share arrays.
                line[writeIndex] = input[c][i];
                output[c][i] = gain1 * read(line, writeIndex, delay, length)
                             + gain2 * read(line, writeIndex, delay2, length);
            }
            if (++writeIndex >= length)
                writeIndex = 0;
            delay += step;
            if (delay >= w)
                delay -= w;
            else if (delay < 0f)
                delay += w;
        }
        this.writeIndex = writeIndex;
        this.delay = delay;
    }

    /**
     * The sample delay samples behind position, interpolated between neighbours.
     */
    private static float read(float[] line, int position, float delay, int length)
    {
        // Example: position 3, delay 5.25, length 884 gives p 881.75, which reads 75% of the way
        // from line[881] to line[882].
        float p = position - delay;
        if (p < 0f)
            p += length;
        int index = (int) p;
        float frac = p - index;
        int next = index + 1 >= length ? 0 : index + 1;
        return line[index] + (line[next] - line[index]) * frac;
    }

    /**
     * The cast truncates toward zero: value 75 gives 18 - 12 = +6, and value 49 gives (int) 11.76
     * - 12 = -1.
     */
    int toSemitones(int value)
    {
        // Control 0..100 maps to -12..+12 semitones; 50 gives 0.
        return (int) ((value / 100f) * 24f) - 12;
    }

    public String getPitchText(int value)
    {
        return ValueFormat.formatSignedInt(toSemitones(value));
    }

    public void setPitch(int value)
    {
        if (value != pitchValue)
        {
            pitchValue = value;
            // Example: value 75 is +6 semitones, so the ratio is about 1.414.
            ratio = (float) Math.pow(semitoneRatio, toSemitones(value));
        }
    }

    /**
     * Clears only the stored value, so the next setPitch applies even if unchanged.
     */
    public void resetPitch()
    {
        pitchValue = -128;
    }
}
