/*
 * The Curves factories fill the points array in place through package access. invert and prepare
 * then change it in place, and build and getValues read it out as new arrays. Scale and offset
 * change only what getValues returns.
 */
package com.jalvilix.audio.curve;

/**
 * One cycle of a waveform sampled at a power-of-two number of points. The points are bipolar
 * (-1..1 once prepared): wave tables take them as they are through build, while step automation
 * reads them through getValues mapped onto 0..1, times the scale plus the offset.
 */
public class Curve
{
    final float[] points;
    private float scale = 1f;
    private float offset = 0f;

    public Curve(int size)
    {
        points = new float[size];
    }

    public int getSize()
    {
        return points.length;
    }

    public void invert()
    {
        for (int i = 0; i < points.length; i++)
            points[i] = -points[i];
    }

    /**
     * Scales the points so the largest magnitude is 1; a silent curve is left as it is.
     */
    public void prepare()
    {
        // The peak is the largest absolute value. Points 0.5 and -2 give a peak of 2 and a gain of
        // 0.5, so the points become 0.25 and -1.
        float peak = 0f;
        for (float p : points)
        {
            if (p > peak) peak = p;
            else if (-p > peak) peak = -p;
        }
        if (peak > 0f)
        {
            float gain = 1f / peak;
            for (int i = 0; i < points.length; i++)
                points[i] *= gain;
        }
    }

    public static void prepare(Curve curve)
    {
        curve.prepare();
    }

    /**
     * Returns a copy of the points as a wave table.
     */
    public float[] build()
    {
        // A copy, so later calls to invert or prepare do not change tables already built.
        return points.clone();
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void setOffset(float offset)
    {
        this.offset = offset;
    }

    /**
     * The points mapped from -1..1 onto 0..1, then times the scale plus the offset: scale 0.6 and
     * offset 0.2 give values from 0.2 to 0.8.
     */
    public float[] getValues()
    {
        float[] values = new float[points.length];
        for (int i = 0; i < points.length; i++)
            values[i] = (points[i] * 0.5f + 0.5f) * scale + offset;
        return values;
    }
}
