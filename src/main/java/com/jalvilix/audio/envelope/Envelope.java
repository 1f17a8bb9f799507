/*
 * Produces a linear ramp over the length given to start, from 1 down to 0 or from 0 up to 1 when
 * reversed, optionally remapped through a shared table.
 */
package com.jalvilix.audio.envelope;

import com.jalvilix.audio.math.CurveMath;

public class Envelope
{
  static final float[] curve = CurveMath.linearTableHundredths;

  private float length = 0.0f;
  private int position = 0;
  private float invLength;

  public boolean useCurve;
  public boolean reversed;

  public void start( int l )
  {
    position = 0;
    length = l;
    if(l>0)
      invLength = 1.0f/l;
  }

  // linear ramp value in [0, 1] at the current position, then advances by steps
  public float next( int steps )
  {
    if(length<=0 || position > length)
      return 0.0f;

    float value;
    if(reversed)
      value = invLength * position;
    else
      value = invLength * (length-position);

    if(value < 0)
      value = 0.0f;
    else
      if(value > 1.0f)
        value = 1.0f;

    position += steps;

    if(useCurve)
      value = curve[ (int)(value*1000.0f) ];

    return value;
  }

}
