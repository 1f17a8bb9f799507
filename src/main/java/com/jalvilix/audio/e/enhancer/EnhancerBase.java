/*
 * Copies each stereo block into history and runs the tune filter over that copy. Per sample, it
 * scales, soft-clips and weights the filtered value, then folds it into the dry sample. The Drive
 * setting fixes the pre-clip multiplier and the weight; with the LFO enabled, the oscillator
 * buffer lifts that setting toward 100 once per control block. The tertiary parameter sets the
 * oscillator rate from a free curve or a tempo division, and the quaternary one sets how far the
 * LFO may lift the drive.
 */
package com.jalvilix.audio.e.enhancer;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

import java.lang.reflect.Array;

/*
 * Saturates a filtered copy of the input and mixes it back into the signal;
 * an LFO can modulate the saturation.
 */

abstract class EnhancerBase extends Effect
{
    protected ResonantFilter tuneFilter;
    private float baseDelay;
    private float lfoRange;
    private float[][] history;
    private float driveAmount;
    private int driveParam;
    private final float[] frequencyScales = new float[18];
    private int tuneParam;
    private int mixParam;
    private float maxTune;
    private static final int lfoMask = SignalSource.blockMask;

    public EnhancerBase(float maxTune, float lowTune, float highTune) {
        baseDelay = 0.0f;
        driveAmount = 0.2f;
        driveParam = -128;
        tuneFilter = new ResonantFilter(lowTune, highTune, 0.5f, 0.5f);
        tuneParam = -128;
        mixParam = -128;
        this.maxTune = maxTune;

        displayName = "Enhancer";
        rateName = "Tune";
        rateShortName = "Tune";
        depthName = "Drive";
        depthShortName = "Drive";
        delayName = "LFO:rate";
        delayShortName = "LFO:r";
        phaseName = "LFO:depth";
        phaseShortName = "LFO:d";

        hasRateParam = true;
        paramMode = 2;
    }

    @Override
    public void clearBuffers() {
        tuneFilter.reset();
    }

    @Override
    public void prepare(AudioStreamer streamer, WaveformOscillator control) {
        channel = control;

        tuneFilter.setSampleRate(streamer);
        tuneFilter.setCutoffIndex(0);
        tuneFilter.setResonanceIndex(0);

        int[] dims = { streamer.getChannels(), streamer.getFrameCount() };
        // One row per channel, sized to a frame; process needs at least two channels and at most
        // getFrameCount samples per call.
        history = (float[][])Array.newInstance(float.class, dims);

        lfoRange = 0.30f;
    }

    @Override
    public void process(float[][] in, float[][] out, int samples) {

        boolean enabled = this.enabled;
        float[] lfo = channel.buffer;

        int driveParam = this.driveParam;
        float lfoRange = this.lfoRange;
        float baseDelay = this.baseDelay;
        float driveAmount = this.driveAmount;

        float[] hl = history[0];
        float[] hr = history[1];
        float[] l = in[0];
        float[] r = in[1];

        System.arraycopy(in[0], 0, history[0], 0, samples);
        System.arraycopy(in[1], 0, history[1], 0, samples);

        // Filtering the copy leaves l and r unfiltered for the dry side of the mix.
        tuneFilter.process(history, samples, false, 0.0f);

        float polyDelay = 0.0f;
        float innerDrive = 0.0f;
        int lfoMask = EnhancerBase.lfoMask;

        for (int i = 0; i < samples; i++) {
            // Without the LFO the multiplier stays 1 + baseDelay, which equals the modulated value
            // at rate = driveParam.
            float delay = 1.0f + baseDelay;
            float gain;

            if (enabled) {
                // Recomputed when i is a multiple of lfoMask + 1 and held in between; i = 0 always
                // qualifies.
                if ((i & lfoMask) == 0) {
                    // update polynomial delay modifier every N samples

                    // map lfo to 0..1
                    float lfoValue = lfo[i] * 0.5f + 0.5f;

                    // apply lfo to both drive and delay
                    float rate = (100.0f - driveParam) * lfoRange;
                    // With driveParam 40, lfoRange 0.3 and an LFO sample of 1 (lfoValue 1), rate =
                    // 60*0.3 + 40 = 58.
                    rate *= lfoValue;
                    rate += driveParam;
                    if (rate > 100.0f) rate = 100.0f;

                    // compute changes in delay multiplier and resulting drive amount
                    polyDelay = 5.0f + maxTune * rate / 100.0f - baseDelay;
                    innerDrive = 0.30f - rate / 100.0f/12.0f - driveAmount;
                }

                delay += polyDelay;
                gain = driveAmount + innerDrive;
            }
            else {
                // LFO disabled: use the unmodulated value
                gain = driveAmount;
            }

            // get current sample
            float s = l[i];

            // take history
            float sd = hl[i] * delay;

            // polynomial saturation function
            if (sd <= -1.25f) sd = -0.984375f;
            else if (sd >= 1.25f) sd = 0.984375f;
            else {
                // With multiplier 6, a filtered sample of 0.1 becomes 0.6 and then about 0.617;
                // anything above about 0.21 lands on the ±0.984375 hold.
                float sdp2 = 0.2f * sd*sd;
                sd = 1.1f * sd - sd * sdp2;
            }

            // scale the saturated signal by the gain
            sd = sd * gain;

            // mix the signal with drive
            if (s > 0.0f && sd > 0.0f) s = s + sd - s * sd;
            else if (s < 0.0f && sd < 0.0f) s = s + sd + s * sd;
            else s += sd;

            // Same-sign pairs combine as s + sd - s*sd (mirrored for negatives), so 0.5 and 0.5
            // give 0.75 and two values in 0..1 stay in 0..1; opposite signs simply add.
            l[i] = s;

            // right

            s = r[i];

            sd = hr[i];

            sd = sd * delay;

            if (sd <= -1.25f) sd = -0.984375f;
            else if (sd >= 1.25f) sd = 0.984375f;
            else {
                float sdp2 = 0.2f * sd*sd;
                sd = 1.1f * sd - sd * sdp2;
            }

            sd = sd * gain;

            if (s > 0.0f && sd > 0.0f) s = s + sd - s * sd;
            else if (s < 0.0f && sd < 0.0f) s = s + sd + s * sd;
            else s += sd;

            r[i] = s;
        }
    }

    @Override
    public String formatValue(int value) {
        return tuneFilter.formatCutoff(value);
    }

    @Override
    public int getSecondaryValue() {
        return driveParam;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value == driveParam) return;
        driveParam = value;
        // Value 50 with maxTune 20 gives baseDelay 15, a multiplier of 16 when the LFO is off, and
        // driveAmount about 0.258.
        baseDelay = 5.0f + maxTune * (float)value / 100.0f;
        driveAmount = 0.30f - (float)value / 100.0f/12.0f;
    }

    @Override
    public void resetSecondaryValue() {
        driveParam = -128;
    }

    @Override
    public void updateFromTempo() {
        // Tempo times about 1/60, divided by 4, is tempo/240; at 120 that is 0.5, which each
        // division value then divides.
        float step = 0.016666668f * tempo;
        step /= 4.0f;

        float[] divisionValues = this.divisionValues;

        int length = frequencyScales.length;
        for (int n = 0; n < length; n++) {
            frequencyScales[n] = step / divisionValues[n];
        }

        resetAndSetTertiaryValue(tuneParam);
    }

    @Override
    public String formatTertiaryValue(int value) {
        if (syncedToTempo) {
            int index = tuneIndexFor(value);
            return divisionNames[index];
        } else {
            float rate = tuneFrequency(value);
            return ValueFormat.formatFrequency(rate);
        }
    }

    @Override
    public int getTertiaryValue() {
        return tuneParam;
    }

    int tuneIndexFor(int value) {
        int numRates = frequencyScales.length;
        float step = 100.0f / (float)numRates;
        // Bands of about 5.56, reversed: value 0 selects division 17, and 100, clamped from 18,
        // selects division 0.
        int index = (int)((float)value/step);

        if (index >= numRates) index = numRates - 1;

        index = numRates - 1 - index;

        return index;
    }

    float tuneFrequency(int value) {
        // 0 gives 0.01, and a lookup result of 100 gives 50.0.
        return 0.01f + 49.99f * CurveMath.lookupLinearTable(value)/100.0f;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value == tuneParam) return;
        tuneParam = value;
        float rate = (syncedToTempo ? frequencyScales[tuneIndexFor(value)] : tuneFrequency(value));
        channel.setRate(rate);
    }

    @Override
    public void resetTertiaryValue() {
        tuneParam = -128;
    }

    @Override
    public void refreshValue() {
        resetAndSetTertiaryValue(tuneParam);
    }

    @Override
    public int getQuaternaryValue() {
        return mixParam;
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value == mixParam) return;
        mixParam = value;
        // 0 gives 0.01 and 100 gives 1.0; this is the share of the gap to 100 that the LFO may add
        // to the drive setting.
        lfoRange = 0.01f + 0.99f * value / 100.0f;
    }

    @Override
    public void resetQuaternaryValue() {
        mixParam = -128;
    }
}
