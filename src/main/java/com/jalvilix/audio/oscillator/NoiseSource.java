package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.engine.AudioStreamer;
import java.util.Random;

/**
 * Random noise generator that fills a buffer with uniformly
 * distributed float samples in the range -1.0 to +1.0.
 */
public class NoiseSource {


    // =====================================================================
    // Static fields
    // =====================================================================

    private static final Random random = new Random(System.currentTimeMillis());


    // =====================================================================
    // Attach method
    // =====================================================================

    /** Does nothing. */
    public void attach(AudioStreamer noiseStreamer) {}


    // =====================================================================
    // Instance methods
    // =====================================================================

    /**
     * Fills the buffer with {@code numSamples} random noise values.
     *
     * @param buf        Destination buffer receiving noise values scaled to -1.0..+1.0.
     * @param numSamples Number of samples to generate.
     */
    public void fillNoise(float[] buf, int numSamples) {
        // buf must hold at least numSamples values; a zero or negative count writes nothing.
        for (int i = 0; i < numSamples; i++) {
            // nextFloat lies in [0, 1), so the output lies in [-1, 1) and never equals +1.
            buf[i] = random.nextFloat() * 2f - 1f;
        }
    }

}
