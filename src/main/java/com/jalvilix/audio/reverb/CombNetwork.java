/*
 * Stereo feedback comb stage: it adds each line's delayed value into an output buffer and writes
 * the input plus feedback times that value back into the line. setup captures the stream rate,
 * channel count and frame count. configure then sizes and fetches the lines and derives the
 * feedback from the delay and decay time, which setDecay changes later. process reads from in and
 * writes to out, and replace chooses whether out is cleared first, so several combs can sum into
 * one buffer; read and write positions persist between calls.
 */
package com.jalvilix.audio.reverb;

import com.jalvilix.audio.effect.BufferSource;
import com.jalvilix.audio.engine.AudioStreamer;

class CombNetwork
{
    /**
     * Output rate from setup, used as samples per second in configure.
     */
    private int bufferLength;
    /**
     * Channel count from setup, passed to getBuffers.
     */
    private int sampleRate;
    private float delay;
    private float[][] lines;
    private int lengthA;
    private int writeA;
    private int readA;
    private int lengthB;
    private int writeB;
    private int readB;
    /**
     * Frame count; it is added to each line length and used as the starting read position, so the
     * delay stays at length minus baseOffset.
     */
    private int baseOffset;
    private float decayTime;
    /**
     * Zero until configure computes it.
     */
    private float feedback;

    public CombNetwork()
    {
        feedback = 0.0F;
        decayTime = 500F;
    }

    public void clear()
    {
        // Uses lines and lengths from configure, so it must run after it.
        int refCount = lengthA > lengthB ? lengthA : lengthB;
        int channelCount = lines.length;
        for (int channel = 0 ; channel < channelCount ; channel++)
        {
            float[] line = lines[channel];

            for (int i = 0 ; i < refCount ; i++)
            {
                line[i]= 0.0f;
            }
        }
    }

    public void setup(AudioStreamer streamer)
    {
        bufferLength = streamer.getOutputRate();
        sampleRate = streamer.getChannels();
        baseOffset = streamer.getFrameCount();
    }

    public void process(float[][] in, float[][] out, int offset, boolean replace)
    {
        float[] lineA = lines[0];
        float[] lineB = lines[1];

        float[] inBufA = in[0];
        float[] inBufB = in[1];

        float[] outBufA = out[0];
        float[] outBufB = out[1];

        float feedback = this.feedback;

        int lengthA = this.lengthA;
        int lengthB = this.lengthB;

        int readA = this.readA;
        int writeA = this.writeA;

        int readB = this.readB;
        int writeB = this.writeB;

        for (int i = 0 ; i < offset ; i++)
        {
            float inA = inBufA[i];
            float delayA = lineA[readA];
            // Output receives only the delayed value, never the direct input; with replace false
            // it adds onto what earlier combs wrote.
            outBufA[i] = (replace ? 0.0F : outBufA[i]) + delayA;
            // With delay and decayTime both positive the feedback is below 1, so the recirculating
            // value decays.
            lineA[writeA] = inA + delayA * feedback;

            float inB = inBufB[i];
            float delayB = lineB[readB];
            outBufB[i] = (replace ? 0.0F : outBufB[i]) + delayB;
            lineB[writeB] = inB + delayB * feedback;

            readA++;
            writeA++;
            if (readA >= lengthA)
            {
                readA %= lengthA;
            }
            if (writeA >= lengthA)
            {
                writeA %= lengthA;
            }

            readB++;
            writeB++;
            if (readB >= lengthB)
            {
                readB %= lengthB;
            }
            if (writeB >= lengthB)
            {
                writeB %= lengthB;
            }
        }

        // Stored back so the next block continues from the same positions.
        this.readA = readA;
        this.writeA = writeA;

        this.readB = readB;
        this.writeB = writeB;
    }

    public void configure(float delayTime, BufferSource source)
    {
        delay = delayTime;

        // Left line slightly longer, right line slightly shorter than the nominal delay.
        int delayTimeA = (int) ((delayTime * 1.009 + 0.5) *
                                (double) bufferLength) / 1000;

        int delayTimeB = (int) ((delayTime / 1.009 + 0.5) *
                                (double) bufferLength) / 1000;

        lengthA = delayTimeA + baseOffset;
        lengthB = delayTimeB + baseOffset;

        int refCount = lengthA > lengthB? lengthA : lengthB;

        // Sized for the longer side; the shorter line uses only its first length slots.
        lines = source.getBuffers(sampleRate, refCount);

        writeA = 0;
        writeB = 0;
        readA = baseOffset;
        readB = baseOffset;

        updateCoefficients();
    }

    public void updateCoefficients()
    {
        // For 29.7 ms at a 500 ms decay this gives about 0.663, which falls to 0.001 after about
        // 16.8 passes (500 / 29.7).
        feedback = (float) Math.pow(0.001D, delay / decayTime);
    }

    // Time to -60dB.
    public void setDecay(float tMinus60)
    {
        // Skips the recomputation when the decay time has not changed.
        if (tMinus60 != decayTime)
        {
            decayTime = tMinus60;
            updateCoefficients();
        }
    }
}
