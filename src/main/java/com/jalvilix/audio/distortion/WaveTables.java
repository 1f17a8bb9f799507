/*
 * Builds 8192-sample float waveform tables. Four periodic shapes are drawn once as straight lines
 * between anchor values, and further tables come from a seeded random spectrum or from random
 * noise. Callers weight and sum tables with mixWaveforms, and set levels with scaleWaveform or
 * normalize, both of which change the given array in place. All random tables draw from one shared
 * seeded generator, so they repeat between runs only while the draws happen in the same order.
 */
package com.jalvilix.audio.distortion;

import java.util.Random;

class WaveTables 
{
    /**
     * Each draw advances this shared generator, so an extra draw anywhere changes every random
     * table built after it.
     */
    static Random random = new Random(1344803833325185L);

    // create some periodic waveform primitives...

    private static int tableSize = 8192;
    private static int halfSize = tableSize / 2;
    private static int quarterSize = tableSize / 4;
    
    public static final float[] bipolarRamp;
    public static final float[] rampUp;
    public static final float[] bipolarSweep;
    public static final float[] squareWave;

    static {
        // A distance of 0 makes a step because the next segment writes its anchor into the same
        // slot. This ramp therefore falls from 0 toward -1 over 4096 samples, jumps to +1 and
        // falls back to 0.
        bipolarRamp = WaveTables.piecewiseLinear(tableSize, new float[] { 0.0f, -1.0f, 1.0f, 0.0f }, new int[] { (halfSize), 0, tableSize - (halfSize) });
        rampUp = WaveTables.piecewiseLinear(tableSize, new float[] { 0.0f, +1.0f }, new int[] { tableSize });
        bipolarSweep = WaveTables.piecewiseLinear(tableSize, new float[] { 0.0f, +1.0f, -1.0f, 0.0f }, new int[] { quarterSize, halfSize, tableSize - halfSize - quarterSize });
        squareWave = WaveTables.piecewiseLinear(tableSize, new float[] { -1.0f, -1.0f, +1.0f, +1.0f }, new int[] { halfSize, 0, tableSize - halfSize });
    }
    
    public static float[] randomSpectrum(int count) {
        Random rand = WaveTables.random;
        // Odd slots stay 0, so only harmonics 1, 3, 5 up to 2*count-1 receive random weights in
        // [-1, 1).
        float[] s = new float[count * 2];
        for (int n = 0; n < count; n++) {
            s[n * 2 + 0] = 2.0f * rand.nextFloat() - 1.0f;
            s[n * 2 + 1] = 0.0f;
        }    
        float[] wave = WaveTables.harmonicSum(WaveTables.tableSize, s);
        WaveTables.normalize(wave);
        return wave;
    }
    
    public static float[] randomNoise() {
        Random rand = WaveTables.random;
        float[] wave = new float[WaveTables.tableSize];
        for (int n = 0; n < wave.length; n++) wave[n] = rand.nextFloat() * 2.0f - 1.0f;
        WaveTables.normalize(wave);
        return wave;
    }

    public static float[] mixWaveforms(float[] amp, float[]... waves) { 
        int size = WaveTables.tableSize;

        if (amp.length != waves.length) 
            throw new RuntimeException("add() : amplitude array size must match the number of waveforms...");
        
        float sum[] = new float[size];
        for (int w = 0; w < waves.length; w++) {
            for (int n = 0; n < size; n++) {
                sum[n] += waves[w][n] * amp[w];
            }
        }
        
        return sum;
    }

    public static float[] scaleWaveform(float factor, float[] wave) {
        int size = wave.length;
        for (int n = 0; n < size; n++) wave[n] *= factor;
        return wave;
    }

    public static void normalize(float[] wave) {
        float max = Float.MIN_VALUE;
        for (int n = 0; n < wave.length; n++) {
            float s = wave[n];
            float abs = s > 0.0f ? s : -s;
            max = abs > max ? abs : max;
        }
        // Dividing by the peak magnitude scales a wave that peaks at -0.4 by 2.5, so its peak
        // becomes -1.
        WaveTables.scaleWaveform(1.0f / max, wave);
    }
    
    private static float[] piecewiseLinear(int size, float[] anchor, int[] distance) {
        float[] waveform = new float[size];

        // make sure arrays are of appropriate sizes
        if (anchor.length - 1 != distance.length) {
            System.out.println("Input arrays of invalid sizes!");
            return null;
        }

        // check that distance values sum to samples
        int totalDistance = 0;
        for (int n = 0; n < distance.length; n++)
            totalDistance += distance[n];
        if (size != totalDistance) {
            System.out.println("Distances do not sum to size!");
            return null;
        }

        int col = 0;
        for (int segment = 1; segment < anchor.length; segment++) {
            waveform[col] = anchor[segment - 1];

            final float slope = (anchor[segment] - anchor[segment - 1]) / distance[segment - 1];

            // With distance 0 this loop is empty, so the slope from dividing by 0 is never used.
            for (int n = col + 1; n < col + distance[segment - 1]; n++)
                waveform[n] = anchor[segment - 1] + slope * (n - col);

            col += distance[segment - 1];
        }
        // Without this the last slot would stop one step short of the final anchor, e.g. at
        // 8191/8192 in rampUp.
        waveform[waveform.length - 1] = anchor[anchor.length - 1];

        return waveform;
    }

    private static float[] harmonicSum(int size, float[] amp) {
        float[] outWave = new float[size];

        for (int n = 0; n < size; n++) {
            // k runs from 0 to exactly 1, so each harmonic fits whole cycles in the table and the
            // last sample repeats the first.
            final float k = (float) n / (size - 1);
            for (int h = 0; h < amp.length; h++) {
                outWave[n] = (float) (outWave[n] + amp[h] * Math.sin(2 * Math.PI * (h + 1) * k));
            }
        }

        return outWave;
    }
}
