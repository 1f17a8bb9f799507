/*
 * Stereo allpass stage built on delay lines: each output sample is −g times the input plus (1 −
 * g²) times the delayed value, and the line stores the input plus g times the delayed value. setup
 * must run first to capture the stream rate, channel count and frame count. configure then sizes
 * and fetches the two lines and derives g from the delay and decay time, and setDecay recomputes g
 * later. process works on both channels in place, and the read and write positions persist between
 * calls.
 */
package com.jalvilix.audio.reverb;

import com.jalvilix.audio.effect.BufferSource;
import com.jalvilix.audio.engine.AudioStreamer;

class AllpassNetwork
{
    /**
     * Set from getOutputRate and used as samples per second when configure converts milliseconds
     * to line lengths.
     */
    private int bufferLength;
    /**
     * Set from getChannels and passed to getBuffers as the number of lines.
     */
    private int sampleRate;
    private float delay;

    /**
     * Fetched in configure; process uses the first two, so clear and process both need configure
     * first.
     */
    private float[][] lines;

    private int lengthA, writeA, readA;
    private int lengthB, writeB, readB;
    private int baseOffset;
    /**
     * The constructor's values are replaced when configure calls updateCoefficients.
     */
    private float inCoef, outCoef, writeCoef;
    private float decayTime;

    public AllpassNetwork()
    {
        inCoef = -0.7F;
        outCoef = 1.0F - 0.7F * 0.7F;
        writeCoef = 0.7F;
        decayTime = 65F;
    }

    public void clear()
    {
        // Zeroes the longer of the two lengths on every line, which covers both regions in use.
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

    public void process(float[][] buffer, int offset, boolean timbre)
    {
        float[] lineA = lines[0];
        float[] lineB = lines[1];

        float[] buf0 = buffer[0];
        float[] buf1 = buffer[1];

        float inCoef = this.inCoef;
        float outCoef = this.outCoef;
        float writeCoef = this.writeCoef;

        int lengthA = this.lengthA;
        int lengthB = this.lengthB;

        int readA = this.readA;
        int writeA = this.writeA;

        int readB = this.readB;
        int writeB = this.writeB;

        for (int i = 0 ; i < offset ; i++)
        {
            // In timbre mode the input is scaled by 0.25 before it feeds both the output and the
            // line.
            float inA = timbre ? buf0[i] * 0.25F : buf0[i];
            float alphaA = inA * inCoef;

            float delayA = lineA[readA];
            buf0[i] = alphaA + delayA * outCoef;
            lineA[writeA] = inA + delayA * writeCoef;

            float inB = timbre ? buf1[i] * 0.25F : buf1[i];
            float alphaB = inB * inCoef;

            float delayB = lineB[readB];
            buf1[i] = alphaB + delayB * outCoef;
            lineB[writeB] = inB + delayB * writeCoef;

            // Each pointer moves by one, so each modulo simply wraps it to 0 at the line length.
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

        // Stored back so the next block continues where this one stopped.
        this.readA = readA;
        this.writeA = writeA;

        this.readB = readB;
        this.writeB = writeB;
    }

    public void configure(float delayTime, BufferSource source)
    {
        delay = delayTime;

        // Left line slightly shorter, right line slightly longer than the nominal delay.
        int delayTimeA = (int) ((delayTime / 1.009 + 0.5) *
                                (double) bufferLength) / 1000;

        int delayTimeB = (int) ((delayTime * 1.009 + 0.5) *
                                (double) bufferLength) / 1000;

        // Reading starts baseOffset slots ahead of writing, so a value written now is read after
        // length − baseOffset steps, which is exactly the delay in samples.
        lengthA = delayTimeA + baseOffset;
        lengthB = delayTimeB + baseOffset;

        int refCount = lengthA > lengthB ? lengthA : lengthB;

        // Lines are sized for the longer side; the shorter side uses only its first length slots.
        lines = source.getBuffers(sampleRate, refCount);

        writeA = 0;
        writeB = 0;
        readA = baseOffset;
        readB = baseOffset;

        updateCoefficients();
    }

    private void updateCoefficients()
    {
        // g = 0.001^(delay / decayTime), so g multiplied over decayTime / delay passes falls to
        // 0.001 (−60 dB); 14.356 ms at 226.96 ms gives about 0.646.
        float alphaX = (float) Math.pow(0.001D, delay / decayTime);
        inCoef = -alphaX;
        outCoef = 1.0F - ( alphaX * alphaX );
        writeCoef = alphaX;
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
