/*
 * Widens stereo blocks with a short delay line per channel. A high-pass filtered, soft-clipped
 * copy of each input is written into its line, and the sample read back at that channel's offset
 * is blended into the dry signal through Saturator.mixWeighted. When the LFO is enabled, its value
 * crossfades each channel's blend input between its own delayed sample and the other channel's,
 * updated once per control block. The L and R delay parameters set the read offsets, the tertiary
 * parameter sets the LFO rate and the quaternary one the filter cutoff. prepare creates the filter
 * and buffers and reads the sample rate, so it must come before process, clearBuffers and the
 * delay setters.
 */
package com.jalvilix.audio.e.enhancer;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.Saturator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

import java.lang.reflect.Array;

public class StereoEnhancer extends Effect
{
    protected ResonantFilter toneFilter;
    private float[][] inputBuffer;
    protected float[][] delayLines;
    protected int delaySamples;
    protected int sampleRate;
    protected float crossfeed;
    protected final float delayScale;
    protected float[] delayMs;
    protected int[] writeIndex;
    protected int[] delayOffsets;
    private int leftDelayParam;
    private int rightDelayParam;
    protected float[] delayTimes;
    private final float[] tapScales;
    private int leftTuneParam;
    private int toneParam;
    private static final int lfoMask = SignalSource.blockMask;
    protected int initialDelayMs;
    protected final float maxDelayMs;

    public StereoEnhancer() {
        delayScale = 1.0f;
        delayTimes = new float[] { 1000.0f, 1000.0f };
        crossfeed = 0.80f;
        delayMs = new float[] { 0.0f, 0.0f };
        writeIndex = new int[] { 0, 0 };
        delayOffsets = new int[] { 0, 0 };
        leftDelayParam = -128;
        rightDelayParam = -128;
        tapScales = new float[18];
        leftTuneParam = -128;
        toneParam = -128;

        displayName = "Stereo Enhancer";
        rateName = "L:Delay";
        rateShortName = "L:Delay";
        depthName = "R:Delay";
        depthShortName = "R:Delay";
        delayName = "LFO:rate";
        delayShortName = "LFO:r";
        phaseName = "Tune:HP";
        phaseShortName = "Tune:HP";

        // The delay line length and the top of the delay parameter range are both 30 ms.
        initialDelayMs = 30;
        maxDelayMs = initialDelayMs;

        hasRateParam = true;
        paramMode = 2;
    }

    @Override
    public void clearBuffers() {
        toneFilter.reset();

        // Wipes each delay line and restarts both write positions; toneFilter and delayLines come
        // from prepare, so this must follow it.
        int samples = delaySamples;
        int numTaps = delayLines.length;
        for (int ch = 0; ch < numTaps; ch++) {
            float[] taps = delayLines[ch];
            for (int n = 0; n < samples; n++) taps[n] = 0.0f;
        }

        writeIndex[0] = 0;
        writeIndex[1] = 0;
    }

    @Override
    public void prepare(AudioStreamer streamer, WaveformOscillator control) {
        channel = control;

        // Built anew on each prepare and started at cutoff index 0.
        toneFilter = new ResonantFilter(328.0f, 8000.0f, 0.5f, 0.5f);
        toneFilter.setSampleRate(streamer);
        // high-pass
        toneFilter.setFilterType(2);
        toneFilter.setCutoffIndex(0);
        toneFilter.setResonanceIndex(0);

        int[] dims = { streamer.getChannels(), streamer.getFrameCount() };

        sampleRate = streamer.getOutputRate();

        // One line holds 30 ms, e.g. 1440 samples at 48000 Hz.
        delaySamples = (int)(sampleRate * (initialDelayMs / 1000.0f));

        delayLines = getInstanceBuffers(streamer.getChannels(), delaySamples, 0);

        inputBuffer = (float[][])Array.newInstance(float.class, dims);
    }

    @Override
    public void process(float[][] in, float[][] out, int samples) {

        float[] left = in[0];
        float[] right = in[1];
        float[] inputBufferL = inputBuffer[0];
        float[] inputBufferR = inputBuffer[1];

        boolean enabled = this.enabled;
        float[] lfo = channel.buffer;

        // The filter runs on copies, so left and right keep the unfiltered samples for the dry
        // side of the mix.
        System.arraycopy(left, 0, inputBufferL, 0, samples);
        System.arraycopy(right, 0, inputBufferR, 0, samples);

        toneFilter.process(inputBuffer, samples, false, 0.0f);

        float lfoValue = 0.0f;

        delayTimes[0] = delayMs[0];
        delayTimes[1] = delayMs[1];

        int samplesPerDelay = delaySamples;
        float crossfeed = this.crossfeed;
        int[] offsets = delayOffsets;
        int[] indices = writeIndex;

        float[] delayLineL = delayLines[0];
        float[] delayLineR = delayLines[1];
        int lfoMask = StereoEnhancer.lfoMask;

        // When bypassed nothing is done, and in is left as it arrived.
        if (!bypassed) {
            for (int i = 0; i < samples; i++) {
                int wL = indices[0];
                // Reading happens before writing, so an offset of k gives a delay of k samples. An
                // offset of 0 or of the full length reads the slot about to be overwritten, one
                // whole line (30 ms) back.
                int rL = (indices[0] + samplesPerDelay - offsets[0]) % samplesPerDelay;
                int wR = indices[1];
                int rR = (indices[1] + samplesPerDelay - offsets[1]) % samplesPerDelay;

                // take current sample for wet blending
                float crossOutL = left[i];
                // and current delayed sample
                float crossInL = delayLineL[rL];

                // take current sample for wet blending
                float crossOutR = right[i];
                // and current delayed sample
                float crossInR = delayLineR[rR];

                // take current sample to inject into the delay line
                float delayInL = inputBufferL[i];
                // soft-saturate the sample
                if (delayInL <= -1.25f) delayInL = -0.984375f;
                else if (delayInL >= 1.25f) delayInL = 0.984375f;
                else {
                    // Cubic soft clip 1.1x - 0.2x^3, held at ±0.984375 beyond ±1.25, so what
                    // enters the line never exceeds 0.984375 in magnitude.
                    float s1p2 = 0.20f * delayInL*delayInL;
                    delayInL = 1.10f * delayInL - delayInL * s1p2;
                }
                // insert result into delay line
                delayLineL[wL] = delayInL;

                // right

                // take current sample to inject into the delay line
                float delayInR = inputBufferR[i];
                // soft-saturate the sample
                if (delayInR <= -1.25f) delayInR = -0.984375f;
                else if (delayInR >= 1.25f) delayInR = 0.984375f;
                else {
                    float s1p2 = 0.20f * delayInR*delayInR;
                    delayInR = 1.10f * delayInR - delayInR * s1p2;
                }
                // insert result into delay line
                delayLineR[wR] = delayInR;

                // with or without LFO modulation, mix the dry signal with the delayed signal
                if (enabled) {
                    // N samples-decimated effect depth with stereo panning LFO
                    if ((i & lfoMask) == 0) {
                        // lfo[i] x becomes 0.5x + 0.5, so -1 gives 0 and 1 gives 1; the value is
                        // held for the rest of the control block.
                        lfoValue = lfo[i] * 0.5f + 0.5f;
                    }
                    // At lfoValue 0 each channel blends its own delayed sample, at 1 the other
                    // channel's, and at 0.5 an equal mix of both.
                    left[i] = Saturator.mixWeighted(crossOutL, 1.0f, ((1.0f - lfoValue) * crossInL) + lfoValue * crossInR, crossfeed);
                    right[i] = Saturator.mixWeighted(crossOutR, 1.0f, ((1.0f - lfoValue) * crossInR) + lfoValue * crossInL, crossfeed);
                } else {
                    // LFO disabled: each channel uses its own delay line
                    left[i] = Saturator.mixWeighted(crossOutL, 1.0f, crossInL, crossfeed);
                    right[i] = Saturator.mixWeighted(crossOutR, 1.0f, crossInR, crossfeed);
                }

                // write indices wrap around the delay line
                indices[0]++;
                // Positions advance by one, so the modulo only ever resets them to 0.
                if (indices[0] >= samplesPerDelay) indices[0] %= samplesPerDelay;

                indices[1]++;
                if (indices[1] >= samplesPerDelay) indices[1] %= samplesPerDelay;
            }
        }
    }

    @Override
    public String formatValue(int value) {
        // Shows whole milliseconds: value 50 reads 15ms, and value 0, raised to 0.1 ms, reads 0ms.
        return String.valueOf((int)delayMsFor(value)) + "ms";
    }

    @Override
    public int getValue() {
        return leftDelayParam;
    }

    float delayMsFor(int value) {
        // Value 50 gives 15 ms; results below 0.1 ms, including those for 0 and negative values,
        // are raised to 0.1 ms.
        float delay = maxDelayMs * (float)value / 100.0f;
        return (delay < 0.1f ? 0.1f : delay);
    }

    @Override
    public void setValue(int value) {
        if (value == leftDelayParam) return;
        leftDelayParam = value;
        float delay = delayMsFor(value);
        delayMs[0] = delay;
        // maxDelayMs cancels, so the offset is delay/1000 * sampleRate samples, truncated: 15 ms
        // at 48000 Hz gives 720, and 0.1 ms gives 4. sampleRate comes from prepare; before prepare
        // it is 0, and so is the offset.
        delayOffsets[0] = (int)(delay / maxDelayMs * (maxDelayMs / 1000.0f) * sampleRate);
    }

    @Override
    public void resetValue() {
        leftDelayParam = -128;
    }

    @Override
    public String formatSecondaryValue(int value) {
        return String.valueOf((int)delayMsFor(value)) + "ms";
    }

    @Override
    public int getSecondaryValue() {
        return rightDelayParam;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value == rightDelayParam) return;
        rightDelayParam = value;
        float delay = delayMsFor(value);
        delayMs[1] = delay;
        // Same conversion as setValue, for the right line.
        delayOffsets[1] = (int)(delay / maxDelayMs * (maxDelayMs / 1000.0f) * sampleRate);
    }

    @Override
    public void resetSecondaryValue() {
        rightDelayParam = -128;
    }

    @Override
    public void updateFromTempo() {
        // Tempo times about 1/60, divided by 4, is tempo/240; at tempo 120, each of the 18
        // division values divides 0.5.
        float step = 0.016666668f * tempo;
        step /= 4.0f;

        float[] divisionValues = StereoEnhancer.divisionValues;

        int length = tapScales.length;
        for (int n = 0; n < length; n++) {
            tapScales[n] = step / divisionValues[n];
        }

        resetAndSetTertiaryValue(leftTuneParam);
    }

    @Override
    public String formatTertiaryValue(int value) {
        if (syncedToTempo) {
            int index = tapIndexFor(value);
            return divisionNames[index];
        } else {
            float rate = tuneFor(value);
            return ValueFormat.formatFrequency(rate);
        }
    }

    @Override
    public int getTertiaryValue() {
        return leftTuneParam;
    }

    int tapIndexFor(int value) {
        int numRates = tapScales.length;
        float step = 100.0f / (float)numRates;
        // Reversed banding: value 0 picks division 17 and 100 picks division 0.
        int index = (int)((float)value/step);

        if (index >= numRates) index = numRates - 1;

        index = numRates - 1 - index;

        return index;
    }

    float tuneFor(int value) {
        // 0.01 at 0, up to 50.0 when the lookup returns 100.
        float rate = 0.01f + 49.99f * CurveMath.lookupLinearTable(value) / 100.0f;
        return rate;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value == leftTuneParam) return;
        leftTuneParam = value;
        // In tempo sync the rate comes from the division table, otherwise from the free curve;
        // either way it goes straight to the oscillator.
        float rate = (syncedToTempo ? tapScales[tapIndexFor(value)] : tuneFor(value));
        channel.setRate(rate);
    }

    @Override
    public void resetTertiaryValue() {
        leftTuneParam = -128;
    }

    @Override
    public void refreshValue() {
        resetAndSetTertiaryValue(leftTuneParam);
    }

    @Override
    public String formatQuaternaryValue(int value) {
        return toneFilter.formatCutoff(value);
    }

    @Override
    public int getQuaternaryValue() {
        return toneParam;
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value == toneParam) return;
        toneParam = value;
        // Passed to the filter as its cutoff index without conversion.
        toneFilter.setCutoffIndex(value);
    }

    @Override
    public void resetQuaternaryValue() {
        toneParam = -128;
    }
}
