/*
 * Distorts audio by looking up each sample's value on a curve and crossfading that with the dry
 * sample, using a weight that follows a per-channel peak envelope. The result is soft-limited and
 * the block then passes through a one-band equalizer. The five curves are built once for the class
 * from mixes of the shared tables, and the Waveform parameter selects one. prepare sizes the
 * envelopes, sets the release coefficient and installs the curve, so it must run before process or
 * clearBuffers.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effect.Equalizer1Band;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;

import java.util.Random;

public class Waveshaper extends Effect
{
    private static float maxDrive = 1.20f;
    private static float minDrive = 0.005f;
    private float drive;
    private float[] curve;
    private float[] envelope;
    float releaseCoeff;
    private float mixAmount;
    private float limitFactor;
    private int curveMask;
    private int tableIndex;

    private Equalizer1Band equalizer;

    private static final float[][] shapeTables;
    private int driveParam;
    private int waveformParam;
    private int eqGainParam;
    private int eqFreqParam;

    static
    {
        Random rand = WaveTables.random;
        // Skipping 400 draws of the shared generator changes the values that the random spectrum
        // and the noise in the first curve receive.
        for (int n = 0; n < 400; n++) rand.nextFloat();
        float[] s = WaveTables.randomSpectrum(400);

        // Bipolar ramp weights for the five curves, each built from the previous one: about 0.903,
        // 0.815, 0.246, 0.0445 and 0.0040.
        float p1 = 0.95f * 0.95f;
        float p2 = p1 * 0.95f * 0.95f;
        float p3 = p2 * 0.55f * 0.55f;
        float p4 = p3 * 0.425f * 0.425f;
        float p5 = p4 * 0.30f * 0.30f;

        shapeTables = new float[5][];

        float[] c1 = WaveTables.mixWaveforms(new float[] { p1, 0.80f, 0.70f, 0.18f }, WaveTables.bipolarRamp, WaveTables.squareWave, WaveTables.rampUp, WaveTables.randomNoise());
        shapeTables[0] = WaveTables.scaleWaveform(0.55f, c1);

        float[] c2 = WaveTables.mixWaveforms(new float[] { p2, 0.80f, 0.70f, 0.80f, 0.40f }, WaveTables.bipolarRamp, WaveTables.squareWave, WaveTables.rampUp, WaveTables.bipolarSweep, s);
        shapeTables[1] = WaveTables.scaleWaveform(0.55f, c2);

        float[] c3 = WaveTables.mixWaveforms(new float[] { p3, 0.25f, 0.80f, 0.25f, 0.80f }, WaveTables.bipolarRamp, WaveTables.squareWave, WaveTables.rampUp, WaveTables.bipolarSweep, s);
        shapeTables[2] = WaveTables.scaleWaveform(0.90f, c3);

        float[] c4 = WaveTables.mixWaveforms(new float[] { p4, 0.25f, 0.80f, 0.25f, 0.875f }, WaveTables.bipolarRamp, WaveTables.squareWave, WaveTables.rampUp, WaveTables.bipolarSweep, s);
        shapeTables[3] = WaveTables.scaleWaveform(0.925f, c4);

        float[] c5 = WaveTables.mixWaveforms(new float[] { p5, 0.25f, 0.80f, 0.25f, 0.95f }, WaveTables.bipolarRamp, WaveTables.squareWave, WaveTables.rampUp, WaveTables.bipolarSweep, s);
        shapeTables[4] = WaveTables.scaleWaveform(0.975f, c5);
    }

    public Waveshaper() {
        // parameter defaults
        mixAmount = 0.55f;
        limitFactor = 0.50f;
        drive = maxDrive;
        tableIndex = 0;
        // -128 stands for no value yet, so the first setter call with a real value is applied.
        waveformParam = -128;
        driveParam = -128;

        // equalizer applied after the shaper
        equalizer = new Equalizer1Band();
        equalizer.paramMode = 0;
        eqGainParam = equalizer.getValue();
        eqFreqParam = equalizer.getSecondaryValue();

        displayName = "Waveshaper";

        rateName = "Gain";
        rateShortName = "Gain";

        depthName = "Waveform";
        depthShortName = "W.form";

        delayName = "EQ:gain";
        delayShortName = "EQ:gn";

        phaseName = "EQ:freq";
        phaseShortName = "EQ:frq";
    }

    @Override
    public void clearBuffers() {
        equalizer.clearBuffers();
        // envelope is allocated in prepare, so this needs prepare to have run.
        for (int n = 0; n < envelope.length; n ++) envelope[n] = 0.0f;
    }

    // engine methods --------------------------------------------------------

    @Override
    public void prepare(AudioStreamer streamer, WaveformOscillator control) {
        channel=control;

        equalizer.prepare(streamer, control);

        float releaseTime = 0.3f;
        float sampleRate = streamer.getOutputRate();
        // Makes the envelope halve every 0.3 s; at 48000 Hz the exponent is 1/14400 and the
        // coefficient about 0.99995 per sample.
        releaseCoeff = (float)Math.pow(0.5, 1.0 / (releaseTime * sampleRate));

        envelope = new float[streamer.getChannels()];
        for (int n=0; n<envelope.length; n++) envelope[n] = 0.0f;

        setCurve(shapeTables[tableIndex]);
    }

    public void setCurve(float[] c) {
        if (c == null || c.length <= 1) return;
        curve = c;
        // process uses this to scale a 0..1 position to an index; it is 8191 for the 8192-sample
        // curves.
        curveMask = curve.length - 1;
    }

    @Override
    public void process(float[][] in, float[][] out, int samples) {
        float drive = this.drive;
        float mixAmount = this.mixAmount;
        float[] curve = this.curve;
        int tableSize = curve.length;
        int mask = curveMask;
        float limitFactor = this.limitFactor;
        float r = releaseCoeff;

        int nch = in.length;
        for (int ch = 0; ch < nch; ch++) {
            float[] chdata = in[ch];
            float env = envelope[ch];

            for (int n = 0; n < samples; n++) {
                float sample = chdata[n];

                // update the envelope on this channel with the absolute of this sample
                float ms = (sample >= 0.0f ? sample : -sample);
                // Attack is instant when the level rises above the envelope and release is
                // exponential. A level below 1e-5 snaps to 0, so the decay ends.
                if (ms >= 1e-5f && ms > env) env = ms;
                else if (env > 0.0f) {
                    env = env * r;
                    if (env < 1e-5f) env = 0.0f;
                }

                // Above an envelope of 0.5 the curve gets the full limitFactor weight; below that
                // the weight falls linearly, e.g. env 0.25 with limitFactor 0.5 gives 0.25.
                float ffactor = (env > 0.5f ? limitFactor : limitFactor * 2.0f * env);

                // map the sample's value to a table index
                float ws = drive * sample / 2.0f + 0.5f;
                if (ws > 1.0f) ws = 1.0f;
                else if (ws < 0.0f) ws = 0.0f;
                float tablePosF = mask * ws;
                int index = (int)tablePosF;
                // The wrap is reached only at ws = 1, where the fraction is 0, so the wrapped
                // neighbour carries no weight.
                int indexPlus1 = (index + 1 >= tableSize ? index + 1 - tableSize : index + 1);
                float part1 = tablePosF - (float)index;

                // reconstruct value
                float table_sample = (curve[indexPlus1] - curve[index]) * part1 + curve[index];
                float s1 = mixAmount * table_sample * ffactor + (1.0f - ffactor) * sample;

                // apply limiting to protect from overflow
                float s2;
                // Cubic soft clip 1.1x - 0.2x^3, held at ±0.984375 beyond ±1.25, where the cubic
                // reaches that value; 0.5 becomes 0.525.
                if (s1 <= -1.25f) s2 = -0.984375f;
                else if (s1 >= 1.25f) s2 = 0.984375f;
                else {
                    float s1p2 = 0.20f * s1*s1;
                    s2 = 1.1f * s1 - s1 * s1p2;
                }

                // The shaped block replaces the input samples, which the equalizer then reads to
                // fill out.
                chdata[n] = s2;
            }

            envelope[ch] = env;
        }

        equalizer.process(in, out, samples);
    }

    @Override
    public int getValue() {
        return driveParam;
    }

    @Override
    public void setValue(int value) {
        if (value == driveParam) return;
        driveParam = value;
        // The twice looked-up value is divided by 100, so a result of 0 gives minDrive and 100
        // gives maxDrive.
        drive = minDrive + (maxDrive - minDrive) * CurveMath.lookupLinearTable(CurveMath.lookupLinearTable(value)) / 100.0f;
    }

    @Override
    public void resetValue() {
        // Only the stored value is cleared; drive keeps its setting until the next setValue.
        driveParam = -128;
    }

    @Override
    public String formatSecondaryValue(int value) {
        String s;
        s = String.valueOf(tableIndexFor(value) + 1);
        // Curve numbers are 1-based and padded to two digits, so index 2 reads W-03.
        return "W-" + (s.length() < 2 ? "0" + s : s);
    }

    @Override
    public int getSecondaryValue() {
        return waveformParam;
    }

    int tableIndexFor(int value) {
        // Splits 0..100 into bands of 20: 40..59 selects curve 2, and 100 is clamped to curve 4.
        float range = 100.0f / (float)shapeTables.length;
        int tableIndex = (int)((float)value / range);
        if (tableIndex >= shapeTables.length) tableIndex = shapeTables.length - 1;
        return tableIndex;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value == waveformParam) return;
        waveformParam = value;
        tableIndex = tableIndexFor(value);
        setCurve(shapeTables[tableIndex]);
    }

    @Override
    public void resetSecondaryValue() {
        waveformParam = -128;
    }

    @Override
    public String formatTertiaryValue(int value) {
        return equalizer.formatValue(value);
    }

    @Override
    public int getTertiaryValue() {
        return eqGainParam;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value == eqGainParam) return;
        eqGainParam = value;
        equalizer.setValue(value);
    }

    @Override
    public void resetTertiaryValue() {
        eqGainParam = -128;
        // Unlike resetValue, this also resets the equalizer's gain.
        equalizer.resetValue();
    }

    @Override
    public String formatQuaternaryValue(int value) {
        return equalizer.formatSecondaryValue(value);
    }

    @Override
    public int getQuaternaryValue() {
        return eqFreqParam;
    }

    @Override
    public void setQuaternaryValue(int value) {
        if (value == eqFreqParam) return;
        eqFreqParam = value;
        equalizer.setSecondaryValue(value);
    }

    @Override
    public void resetQuaternaryValue() {
        eqFreqParam = -128;
        equalizer.resetSecondaryValue();
    }
}
