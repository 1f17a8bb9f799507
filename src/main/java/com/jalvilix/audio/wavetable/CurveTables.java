/*
 * Holds fixed waveform curves that are built once when the class is initialised. The band-limited
 * methods build their variants at the same size whenever they are called, and the caller chooses
 * the harmonic count.
 */
package com.jalvilix.audio.wavetable;

import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.curve.Curves;

/**
 * The 4096-point curves of the oscillator voices: the plain shapes, and band-limited saw, pulse
 * and triangle that hold only the harmonics up to a given count (unnormalized until prepared).
 */
public final class CurveTables
{
    /**
     * Shared by every curve here, fixed and band-limited alike, so all of them have the same
     * number of points.
     */
    static final int SIZE = 4096;

    /**
     * Each of these fields is built during class initialisation and holds the same instance for
     * every reader.
     */
    public static final Curve SINE = Curves.sine(SIZE);
    public static final Curve COSINE = Curves.cosine(SIZE);
    public static final Curve SAW = Curves.saw(SIZE);
    public static final Curve PULSE = Curves.pulse(SIZE);
    public static final Curve TRIANGLE = Curves.triangle(SIZE);

    /**
     * Saw made of sines up to the given harmonic.
     */
    public static Curve sineAt(int maxHarmonic)
    {
        return Curves.bandLimitedSaw(SIZE, maxHarmonic);
    }

    /**
     * Pulse up to the given harmonic.
     */
    public static Curve cosineAt(int maxHarmonic)
    {
        return Curves.bandLimitedPulse(SIZE, maxHarmonic);
    }

    /**
     * Triangle holding harmonics up to maxHarmonic, at the same table size as the other curves.
     */
    public static Curve triangleAt(int maxHarmonic)
    {
        return Curves.bandLimitedTriangle(SIZE, maxHarmonic);
    }
}
