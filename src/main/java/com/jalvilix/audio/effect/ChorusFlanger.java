/*
 * Mixes each stereo sample with a copy read back from a circular delay line, whose read position
 * is swept by an external modulation channel. It then soft-clips the sum and writes the input plus
 * feedback into the line. prepare must run before anything else: it fixes the sample rate, sizes
 * the line from the frame count and takes the buffers from the shared instance cache. The four
 * values set the modulation rate, depth together with feedback, the base delay in milliseconds and
 * the feedback polarity.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class ChorusFlanger extends Effect
{
    private static final int bufferMask = SignalSource.blockMask;
    /**
     * Sweep depth in samples, not percent: setDepthPercent(10) at 44100 Hz gives 10 / 2 * 44100 /
     * 1000 = 220.5.
     */
    private float modulationDepth;
    private boolean inverted;
    private float depthPercent;
    private int feedbackPercent;
    private int maxDelay;
    /**
     * maxDelay plus 1600 samples; every index into delayBuffer is wrapped by this length.
     */
    private int bufferLength;
    /**
     * Base read position, kept delayMs worth of samples behind writeIndex and advanced once per
     * processed sample.
     */
    private int readIndex;
    private int writeIndex;
    private int delayMs;
    private int sampleRate = 0;
    /**
     * Two rows, left and right, taken from pool 0 of the shared cache under this instance's id.
     */
    private float[][] delayBuffer = null;
    private final float[] periodTable = new float[18];
    private int valueIndex = -128;
    private int secondaryIndex = -128;
    private int tertiaryIndex = -128;
    private int quaternaryIndex = -128;

    public ChorusFlanger()
    {
        displayName = "Chorus/Flanger";
        rateName = "Rate";
        rateShortName = "Rate";
        depthName = "Depth";
        depthShortName = "Depth";
        delayName = "Delay";
        delayShortName = "Delay";
        phaseName = "Phase";
        phaseShortName = "Phase";
        hasRateParam = true;
        paramMode = 1;
        setEnabled(true);
    }

    @Override
    public void clearBuffers()
    {
        // The read position is re-derived before zeroing, so after a clear the line restarts from
        // silence at the configured delay. delayBuffer must already have been allocated by
        // prepare.
        updateReadIndex();
        int bufferSize = bufferLength;
        int channels = delayBuffer.length;
        for (int c = 0; c < channels; c++)
        {
            float[] channelBuf = delayBuffer[c];
            for (int j = 0; j < bufferSize; j++)
                channelBuf[j] = 0;
        }
    }

    @Override
    public void prepare(AudioStreamer config, WaveformOscillator channel)
    {
        this.channel = channel;
        // sampleRate is set before setDepthPercent, which uses it to convert to samples; set any
        // later, the depth would come out as 0.
        sampleRate = config.getOutputRate();

        maxDelay = config.getFrameCount();
        inverted = false;
        delayMs = 1;
        feedbackPercent = 60;
        setDepthPercent(10f);

        bufferLength = maxDelay + 1600;
        delayBuffer = getInstanceBuffers(config.getChannels(), bufferLength, 0);
        updateReadIndex();
    }

    private void updateReadIndex()
    {
        // Integer math truncates, so 1 ms at 44100 Hz is 44 samples. Adding bufferLength before
        // the modulo keeps the result non-negative while the offset is at most bufferLength: write
        // 10, offset 44 and length 1000 give 966.
        int readOffset = delayMs * sampleRate / 1000;
        readIndex = (writeIndex + bufferLength - readOffset) % bufferLength;
    }

    @Override
    public void process(float[][] samples, float[][] auxSamples, int sampleCount)
    {
        float scale = modulationDepth;
        int bufferSize = bufferLength;
        int feedback = feedbackPercent;
        // inverted flips the sign of the feedback only; the delayed signal mixed into the output
        // keeps its sign.
        float feedbackSign = inverted ? -1 : 1;
        float[] leftBuf = delayBuffer[0];
        float[] rightBuf = delayBuffer[1];
        // Local copy of the write position, stored back after the loop; readIndex is advanced on
        // the field itself.
        int localWriteIndex = writeIndex;
        float[] source = channel.buffer;
        float[] left = samples[0];
        float[] right = samples[1];
        int mask = bufferMask;
        float lfo = 0;
        for (int i = 0; i < sampleCount; i++)
        {
            if ((i & mask) == 0)
                lfo = source[i] * scale;
            float inL = left[i];
            float inR = right[i];
            // Offset relative to readIndex, between -2 * scale and 0 when the source stays within
            // -1..1. With scale 220.5 and source 0, delayF is -220.5, frac truncates to -220 and
            // decimal is 0.5. indexA is then readIndex - 220 and indexB is readIndex - 221, and
            // the two taps are averaged.
            float delayF = lfo - scale;
            int frac = (int) delayF;
            float decimal = Math.abs(frac - delayF);
            int indexA = readIndex + frac;
            // The post-increment moves the read position one sample forward for the next
            // iteration, while this iteration still uses the old value.
            int indexB = readIndex++ + (int) (delayF - 1);
            boolean isNegativeB = indexB < 0;
            boolean isNegativeA = indexA < 0;

            // A negative index is wrapped by one addition of bufferSize and a positive one by
            // modulo. An offset below -bufferSize would stay negative and is caught by the check
            // below.
            if (isNegativeA)
                indexA += bufferSize;
            else
                indexA %= bufferSize;
            if (isNegativeB)
                indexB += bufferSize;
            else
                indexB %= bufferSize;
            // If either tap is still out of range, the sample keeps its dry value and nothing is
            // written to the delay line for it.
            if (indexA < 0 || indexA >= bufferSize || indexB < 0 || indexB >= bufferSize)
                continue;
            // linear interpolation between the two neighbouring delay taps
            float delayL = leftBuf[indexA] * (1 - decimal) + leftBuf[indexB] * decimal;
            float delayR = rightBuf[indexA] * (1 - decimal) + rightBuf[indexB] * decimal;
            float outL = inL + delayL;
            float outR = inR + delayR;
            // soft clipping
            if (outL <= -1.25f)
                outL = -0.984375f;
            else if (outL >= 1.25f)
                outL = 0.984375f;
            else
                outL = 1.1f * outL - outL * (0.2f * outL * outL);
            // Same curve as the left channel. The cubic 1.1x - 0.2x^3 reaches exactly 0.984375 at
            // x = 1.25 (1.375 - 0.390625), so the clamp joins it without a jump; an input of 0.5
            // maps to 0.525.
            if (outR <= -1.25f)
                outR = -0.984375f;
            else if (outR >= 1.25f)
                outR = 0.984375f;
            else
                outR = 1.1f * outR - outR * (0.2f * outR * outR);
            left[i] = outL;
            right[i] = outR;
            // the delay line is fed with the dry input plus the feedback of the delayed signal
            inR += (feedbackSign * delayR * feedback) / 100f;
            // Feedback is added after the output is formed, so it reaches the output only on later
            // passes through the line. With feedback 60, a delayed 0.5 adds 0.3, or -0.3 when
            // inverted.
            inL += (feedbackSign * delayL * feedback) / 100f;
            leftBuf[localWriteIndex] = inL;
            rightBuf[localWriteIndex] = inR;
            // Keeps readIndex inside the line after the post-increment above.
            readIndex %= bufferSize;
            localWriteIndex = (localWriteIndex + 1) % bufferSize;
        }
        writeIndex = localWriteIndex;
    }

    public void setDelayMs(int delay)
    {
        this.delayMs = delay;
        // The read position is recomputed from the current write position, so a delay change
        // applies without clearing the line.
        updateReadIndex();
    }

    public void setDepthPercent(float depth)
    {
        this.depthPercent = depth;
        // Half the percentage, treated as milliseconds and converted to samples; this relies on
        // prepare having set sampleRate.
        modulationDepth = (depthPercent / 2) * sampleRate / 1000;
    }

    public void setInverted(boolean v)
    {
        inverted = v;
    }

    public void setFeedbackPercent(int p)
    {
        feedbackPercent = p;
    }

    @Override
    public void updateFromTempo()
    {
        // beats per second
        float bps = tempo * 0.016666668f;
        // At 120 BPM lfoBase is about 0.5, so 1/16 gives 8 Hz and 1/1 gives 0.5 Hz.
        float lfoBase = (bps / 4f);
        float[] periods = divisionValues;
        float[] lfoRates = periodTable;
        int divisionCount = lfoRates.length;
        for (int i = 0; i < divisionCount; i++)
            lfoRates[i] = lfoBase / periods[i];
        resetAndSetValue(valueIndex);
    }

    @Override
    public String formatValue(int value)
    {
        if (syncedToTempo)
            return divisionNames[valueToTableIndex(value)];
        else
            return ValueFormat.formatFrequency(valueToRateHz(value));
    }

    @Override
    public int getValue()
    {
        return valueIndex;
    }

    int valueToTableIndex(int value)
    {
        int count = periodTable.length;
        // Reversed 18-step split of 0..100: value 0 gives entry 17 (16/1), and value 100 is
        // clamped to step 17 and gives entry 0 (1/64).
        int index = (int) (value / (100f / count));
        if (index >= count)
            index = count - 1;
        return (count - 1) - index;
    }

    float valueToRateHz(int value)
    {
        // The + 0.001 keeps the free rate above zero when the table returns 0.
        return (CurveMath.lookupLinearTable(value) * 49.999f / 100f) + 0.001f;
    }

    @Override
    public void setValue(int value)
    {
        if (value != valueIndex)
        {
            valueIndex = value;
            // Tempo-synced rates come from periodTable, which stays zero until updateFromTempo
            // runs.
            float rate = syncedToTempo ? periodTable[valueToTableIndex(value)] : valueToRateHz(value);
            channel.setRate(rate);
        }
    }

    @Override
    public void resetValue()
    {
        valueIndex = -128;
    }

    @Override
    public void refreshValue()
    {
        resetAndSetValue(valueIndex);
    }

    @Override
    public void setSecondaryValue(int value)
    {
        if (value != secondaryIndex)
        {
            secondaryIndex = value;
            // One control drives both depth and feedback: value 40 gives 10 percent depth and
            // (int) 39.6 = 39 percent feedback.
            setDepthPercent(0 + value * 25f / 100f);
            setFeedbackPercent((int) (value * 99f / 100f));
        }
    }

    @Override
    public int getSecondaryValue()
    {
        return secondaryIndex;
    }

    @Override
    public void resetSecondaryValue()
    {
        secondaryIndex = -128;
    }

    @Override
    public String formatTertiaryValue(int value)
    {
        return String.valueOf(valueToDelayMs(value)) + "ms";
    }

    @Override
    public int getTertiaryValue()
    {
        return tertiaryIndex;
    }

    int valueToDelayMs(int value)
    {
        // Maps 0..100 onto 1..15 ms: 0 gives 1, 50 gives 1 + 7 = 8, and 100 gives 15.
        return 1 + (int) (value * 14f / 100f);
    }

    @Override
    public void setTertiaryValue(int value)
    {
        if (value != tertiaryIndex)
        {
            tertiaryIndex = value;
            setDelayMs(valueToDelayMs(value));
        }
    }

    @Override
    public void resetTertiaryValue()
    {
        tertiaryIndex = -128;
    }

    @Override
    public int getQuaternaryValue()
    {
        return quaternaryIndex;
    }

    @Override
    public String formatQuaternaryValue(int value)
    {
        return (isInvertedValue(value) ? "Inverted" : "Normal");
    }

    boolean isInvertedValue(int value)
    {
        // The threshold is strict: 50 shows as Normal and 51 as Inverted.
        return value > 50;
    }

    @Override
    public void setQuaternaryValue(int value)
    {
        if (value != quaternaryIndex)
        {
            quaternaryIndex = value;
            setInverted(isInvertedValue(value));
        }
    }

    @Override
    public void resetQuaternaryValue()
    {
        quaternaryIndex = -128;
    }

}
