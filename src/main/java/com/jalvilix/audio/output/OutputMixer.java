/*
 * Accumulates several rendered blocks into a private per-channel total and writes the scaled total
 * back to the caller's buffers. Call clear before the first voice, add after each voice renders
 * into the shared buffers, and finish once at the end.
 */
package com.jalvilix.audio.output;

import com.jalvilix.audio.engine.AudioStreamer;

/**
 * Sums the blocks that the voices render one after another into the same buffers: clear, then
 * add after each voice, then finish writes the sum times the gain back into the buffers.
 */
public class OutputMixer
{
    private final float[][] sum;
    private float gain = 1f;

    public OutputMixer(int voiceCount, AudioStreamer streamer)
    {
        // One row per output channel, each one block long. The frames passed to add and finish
        // must not exceed this length.
        sum = new float[streamer.getChannels()][streamer.getFrameCount()];
    }

    public void setGain(float gain)
    {
        this.gain = gain;
    }

    public void clear()
    {
        for (float[] channel : sum)
            java.util.Arrays.fill(channel, 0f);
    }

    public void add(float[][] buffers, int frames)
    {
        // Only channels present in both arrays are summed, so a stereo block added to a mono total
        // adds only channel 0.
        int channels = Math.min(buffers.length, sum.length);
        for (int c = 0; c < channels; c++)
        {
            float[] in = buffers[c];
            float[] out = sum[c];
            for (int i = 0; i < frames; i++)
                out[i] += in[i];
        }
    }

    public void finish(float[][] buffers, int frames)
    {
        // Overwrites rather than adds: with gain 0.5 and two voices at 1.0, the output sample is
        // 1.0. Channels beyond the total's count keep whatever the last voice left.
        int channels = Math.min(buffers.length, sum.length);
        for (int c = 0; c < channels; c++)
        {
            float[] in = sum[c];
            float[] out = buffers[c];
            for (int i = 0; i < frames; i++)
                out[i] = in[i] * gain;
        }
    }
}
