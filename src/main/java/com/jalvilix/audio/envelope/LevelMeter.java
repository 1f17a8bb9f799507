/*
 * Turns each block of stereo samples into one peak level and keeps eight of them. Every eighth
 * call it smooths those peaks into a new target with the attack and release coefficients. Between
 * targets the output slides linearly from the previous target to the new one and is scaled by 14.
 * configure must run first, because it allocates the history and sets the coefficients.
 */
package com.jalvilix.audio.envelope;

import com.jalvilix.audio.engine.AudioStreamer;

public class LevelMeter
{
  private float attackTime;
  private float releaseTime;
  private float attackCoef;
  private float releaseCoef;
  private float[] history;
  private int writeIndex;
  private float smoothed;
  private float previous;
  private float sampleRate;

  public void configure( AudioStreamer streamer )
  {
    sampleRate = streamer.getOutputRate();

    attackTime = 0.01f;
    releaseTime = 0.1f;
    history = new float[8];
    writeIndex = 0;
    smoothed = 0.0f;
    previous = 0.0f;

    // Each coefficient is exp(-1/(rate*time)), so the longer release time gives a coefficient
    // closer to 1 and a slower fall.
    attackCoef = (float)Math.exp(-1.0f / (sampleRate * attackTime));
    releaseCoef = (float)Math.exp(-1.0f / (sampleRate * releaseTime));
  }

  public float process( float samples[][], int length )
  {
    float level = 0;

    for(int s=0;s<length;s++)
    {
      float left = samples[0][s];
      if(left<=0) left=-left;
      float right = samples[1][s];
      if(right<=0) right=-right;
      float rectified = (left+right)*0.5f;
      if(rectified > level) level = rectified;
    }

    history[writeIndex++] = level;

    // once the history is full, smooth its peaks from zero with attack/release coefficients
    if(writeIndex == history.length)
    {
      float att = attackCoef;
      float rel = releaseCoef;
      previous = smoothed;
      float sm = 0.0f;
      for(float i : history)
      {
        if(sm<i) sm = sm*att + i*(1.0f-att);
        else sm = sm*rel + i*(1.0f-rel);
      }
      smoothed = sm;
      writeIndex = 0;
    }

    level = previous + (smoothed-previous)*((float)writeIndex/history.length);
    return level * 14.0f;
  }

}
