package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

/**
 * Cross-feedback delay whose feedback amount is modulated by the channel's
 * LFO. Extends {@link AbstractDelay}.
 *
 * <p>Controls:
 * <ul>
 *   <li>Primary value (inherited): delay time.</li>
 *   <li>Secondary value (inherited): base feedback.</li>
 *   <li>Tertiary value: LFO rate, a tempo-synced division or a free rate.</li>
 *   <li>Quaternary value: LFO depth, the share of the range between the base
 *       feedback and {@code feedbackLimit} that the LFO sweeps.</li>
 * </ul>
 *
 * <p>The modulated feedback is recomputed whenever the sample index has no
 * bits of {@code lfoUpdateMask} set and held in between.
 */
public class LfoDelay extends AbstractDelay {
  
  private final float[] lfoRates = new float[18];
  /**
   * Feedback is recomputed only on samples whose index has no bits of this mask set and held
   * between them.
   */
  private static final int lfoUpdateMask = SignalSource.blockMask; 
  private int lfoRateSetting = -128, lfoDepthSetting = -128;
  protected float lfoDepth, lfoCurrent = feedback;
  
  public LfoDelay() {
    super(1000);
    displayName = "LFO X-Delay";
    delayName = "LFO:rate"; delayShortName = "LFO:r";
    phaseName = "LFO:depth"; phaseShortName = "LFO:d";
    paramMode = 2;
  }

  @Override
  public void prepare(AudioStreamer streamer, WaveformOscillator osc) {
    super.prepare(streamer, osc);
    // Default depth set here is later replaced by setQuaternaryValue.
    lfoDepth = 0.3f;
  }

  @Override
  protected void processBlock(float[][] buf, int bufLength) {
    boolean ena = enabled;
    // Reads the channel oscillator output per sample index, so it must be at least bufLength long.
    float[] lfo = channel.buffer;
    float lfoDepth = this.lfoDepth;
    int wr = writeIndex;
    int bl = this.bufferLength;
    int ro = readOffset;
    float fb = feedback;
    float lfoCur = lfoCurrent;
    float[] buf0a = buf[0];
    float[] buf0b = buf[1];
    float[] buf1a = buffers[0];
    float[] buf1b = buffers[1];
    int updateMask = lfoUpdateMask;  
    for (int i = 0; i < bufLength; i++)
    {
      int rd = (wr + bl - ro) % bl;
      // When the effect is disabled the last feedback value is held instead of following the LFO.
      if (ena && (i & updateMask) == 0) {
        float lfoSample = lfo[i];
        // The LFO in -1..1 maps to 0..1, so feedback sweeps from the base fb up to fb + (limit -
        // fb) * depth; fb 0.4, limit 0.83, depth 0.5 peaks at 0.615.
        lfoCur = (lfoSample*0.5f + 0.5f)*((feedbackLimit - fb)*lfoDepth) + fb;
        if (lfoCur > feedbackLimit) lfoCur = feedbackLimit;
      }
      float src0a = buf0a[i];
      float src0b = buf0b[i];
      float src1a = buf1a[rd];
      float src1b = buf1b[rd];
      // clamp the delayed signal
      if (src1a > 1f) src1a = 0.998f;
      else if (src1a < -1f) src1a = -0.998f;
      if (src1b > 1f) src1b = 0.998f;
      else if (src1b < -1f) src1b = -0.998f;
      // add input to buffer, then add buffer to output
      // CROSS-feedback for LFO delay
      buf1a[wr] = SoftMix.softSum(src0b * lfoCur, src1b * lfoCur);
      buf1b[wr] = SoftMix.softSum(src0a * lfoCur, src1a * lfoCur);
      buf0a[i] = SoftMix.softSum(src0a, src1a);
      buf0b[i] = SoftMix.softSum(src0b, src1b);
      wr++;
      if (wr >= bl) wr %= bl;
    }
    writeIndex = wr;
    lfoCurrent = lfoCur;
  }
  
  @Override
  public void setSecondaryValue(int i) {
    super.setSecondaryValue(i);
    // Resets the held modulated feedback to the new base so the change is heard before the next
    // LFO update.
    lfoCurrent = feedback; // feedback already set
  }
  
  private void recomputeRates()
  {
    // bars of four beats per second
    float _60th = 0.016666668f * tempo;
    _60th /= 4;
    for (int i = 0; i < lfoRates.length; i++)
    {
      float sixtyFourth = divisionValues[i];
      // The rate in Hz is bars per second divided by the division length in bars.
      lfoRates[i] = _60th/sixtyFourth;
    }
    // now update the current values
    resetAndSetTertiaryValue(lfoRateSetting);
  }
  
  @Override
  public void updateFromTempo()
  {
    super.updateFromTempo();
    recomputeRates();
  }
  
  @Override
  public void refreshValue()
  {
    super.refreshValue();
    resetAndSetTertiaryValue(lfoRateSetting);
  }
  
  @Override
  public String formatTertiaryValue(int i) {
    if (syncedToTempo)
    {
      int index = rateIndex(i);
      return divisionNames[index];
    }
    else return ValueFormat.formatFrequency(lfoRateHz(i));
  }
  
  @Override
  public int getTertiaryValue()
  {
    return lfoRateSetting;
  }
  
  int rateIndex(int i)
  {
    int nLfoRates = lfoRates.length;
    // The setting maps onto 18 steps and is reversed, so a higher setting picks a lower index.
    int index = (int)(i/(100f/nLfoRates));
    if (index >= nLfoRates) index = nLfoRates - 1;
    index = nLfoRates - 1 - index;
    return index;
  }
  
  float lfoRateHz(int i)
  {
  // Free rate spans 0.01 Hz up to about 50 Hz along the shaping curve.
  return CurveMath.lookupLinearTable(i) * 49.99f/100 + 0.01f;
}  
  
  @Override
public void setTertiaryValue(int i) {
    if (i != lfoRateSetting)
    {
      lfoRateSetting = i;
      float rate = syncedToTempo ? lfoRates[rateIndex(i)] : lfoRateHz(i);
      // The LFO rate is applied through the channel oscillator's gain setter.
      channel.setRate(rate);
    }
  }

  @Override
  public void resetTertiaryValue() {
    lfoRateSetting = -128;
  }
  
  @Override
  public int getQuaternaryValue() {
    return lfoDepthSetting;
  }
  
  @Override
  public void setQuaternaryValue(int i) {
    if (i != lfoDepthSetting)
    {
      lfoDepthSetting = i;
      // Depth runs from 0.01 at 0 to 1.0 at 100, so some modulation always remains.
      lfoDepth = 0.01f + lfoDepthSetting * 0.99f/100;
    }
  }
  
  @Override
  public void resetQuaternaryValue() {
    lfoDepthSetting = -128;
  }
}
