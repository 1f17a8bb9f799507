/*
 * Each factory fills a new Curve's points directly and returns it without calling prepare. The
 * plain shapes already reach exactly 1, while the band-limited ones are sums of harmonics read
 * from one sine table and are not scaled. A caller that needs a -1..1 table from those runs
 * Curve.prepare.
 */
package com.jalvilix.audio.curve;

/**
 * The basic wave shapes as curves, one cycle each starting at phase 0. The create methods give
 * 1024 points, the length the LFO wave tables need.
 */
public final class Curves
{
    static final int SIZE = 1024;

    public static Curve createTriangle()
    {
        return triangle(SIZE);
    }

    public static Curve createSaw()
    {
        return saw(SIZE);
    }

    public static Curve createPulse()
    {
        return pulse(SIZE);
    }

    public static Curve createTriplePeak()
    {
        return triplePeak(SIZE);
    }

    public static Curve createSine()
    {
        return sine(SIZE);
    }

    /**
     * 0 at phase 0, 1 at a quarter, -1 at three quarters.
     */
    public static Curve triangle(int size)
    {
        Curve c = new Curve(size);
        for (int i = 0; i < size; i++)
        {
            float x = (float) i / size;
            // Three straight pieces: with size 1024, i 256 gives x 0.25 and 4 * 0.25 = 1, and i
            // 768 gives 4 * 0.75 - 4 = -1.
            c.points[i] = x < 0.25f ? 4f * x : x < 0.75f ? 2f - 4f * x : 4f * x - 4f;
        }
        return c;
    }

    /**
     * Falls from 1 to -1 over the cycle, the shape of the sum of sin(k x) / k.
     */
    public static Curve saw(int size)
    {
        Curve c = new Curve(size);
        for (int i = 0; i < size; i++)
            c.points[i] = 1f - 2f * i / size;
        return c;
    }

    /**
     * 1 for the first half of the cycle, -1 for the second.
     */
    public static Curve pulse(int size)
    {
        Curve c = new Curve(size);
        for (int i = 0; i < size; i++)
            c.points[i] = 2 * i < size ? 1f : -1f;
        return c;
    }

    /**
     * Three rounded peaks per cycle, starting from -1.
     */
    public static Curve triplePeak(int size)
    {
        Curve c = new Curve(size);
        for (int i = 0; i < size; i++)
            c.points[i] = (float) -Math.cos(6.0 * Math.PI * i / size);
        return c;
    }

    public static Curve sine(int size)
    {
        Curve c = new Curve(size);
        for (int i = 0; i < size; i++)
            c.points[i] = (float) Math.sin(2.0 * Math.PI * i / size);
        return c;
    }

    public static Curve cosine(int size)
    {
        Curve c = new Curve(size);
        // Starts at 1, a quarter cycle ahead of sine.
        for (int i = 0; i < size; i++)
            c.points[i] = (float) Math.cos(2.0 * Math.PI * i / size);
        return c;
    }

    /**
     * Adds amplitude times sin(harmonic x) to every point, reading the sine from one cycle of
     * the same length.
     */
    static void addHarmonic(Curve c, float[] sine, int harmonic, float amplitude)
    {
        int size = c.points.length;
        for (int i = 0; i < size; i++)
            c.points[i] += amplitude * sine[(int) ((long) harmonic * i % size)];
    }

    /**
     * Saw from the harmonics 1..count, each at 1/k, so nothing lies above count times the
     * fundamental.
     */
    public static Curve bandLimitedSaw(int size, int count)
    {
        Curve c = new Curve(size);
        float[] sine = sine(size).points;
        for (int k = 1; k <= count; k++)
            addHarmonic(c, sine, k, 1f / k);
        return c;
    }

    /**
     * Pulse from the odd harmonics up to count, each at 1/k.
     */
    public static Curve bandLimitedPulse(int size, int count)
    {
        Curve c = new Curve(size);
        float[] sine = sine(size).points;
        // k steps only over odd numbers, so count 4 uses harmonics 1 and 3.
        for (int k = 1; k <= count; k += 2)
            addHarmonic(c, sine, k, 1f / k);
        return c;
    }

    /**
     * Triangle from the odd harmonics up to count, each at 1/k^2 with alternating sign.
     */
    public static Curve bandLimitedTriangle(int size, int count)
    {
        Curve c = new Curve(size);
        float[] sine = sine(size).points;
        for (int k = 1; k <= count; k += 2)
            addHarmonic(c, sine, k, ((k >> 1) & 1) == 0 ? 1f / (k * k) : -1f / (k * k));
        return c;
    }
}
