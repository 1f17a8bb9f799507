/*
 * Runs a stereo delay in which each channel's delay line is fed from the opposite channel, so
 * echoes alternate sides. The setters turn control values into delays in ms, then into read
 * offsets in samples. processBlock subtracts each offset from its channel's write index to find
 * the echo it mixes with the dry input. prepare must run first, since it sizes the delay lines
 * from the output rate, and recomputePresets rebuilds the tempo-synced delays and re-applies both
 * stored settings.
 */
package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * Stereo cross-feedback delay with separate delay times for the left and
 * right channel.
 *
 * <p>Controls:
 * <ul>
 *   <li>Primary / secondary value: left and right delay time, free in
 *       milliseconds or as a tempo-synced division.</li>
 *   <li>Tertiary value: feedback.</li>
 *   <li>Quaternary value: mix; {@code leftGain} scales the dry input and
 *       {@code rightGain} the delayed signal.</li>
 * </ul>
 */
public class DualDelay extends Effect {
  
  protected float leftDelayMs, rightDelayMs;
  protected int bufferLength, sampleRate, leftWriteIndex, rightWriteIndex;
  protected float[][] buffers;
  protected float smoothedLeftMs = 1000f, smoothedRightMs = 1000f;
  protected float feedback = 0.5f, smoothedFeedback = feedback;
  /**
   * With the 1000 ms buffer, feedbackLimit is 1 - 0.17 = 0.83, the feedback reached at a tertiary
   * value of 100.
   */
  protected final float maxDelayMs, feedbackLimit;
  
  protected int bufferedMillis;
  
  private final int[] delayPresets = new int[9];
  /**
   * Settings start at -128 so that the first set call with any other value passes the change
   * check. The offsets are the delays in samples.
   */
  protected int leftDelaySetting = -128, rightDelaySetting = -128, leftOffset, rightOffset;
  private int presetCount = 0;
  private int mixSetting = -128;
  
  public DualDelay() {
    displayName = "Dual X-Delay";
    rateName = "L:Delay"; rateShortName = "L:Delay";
    depthName = "R:Delay"; depthShortName = "R:Delay";
    delayName = "Feedback"; delayShortName = "Feedb";
    phaseName = "Mix"; phaseShortName = "Mix";
    bufferedMillis = 1000;
    maxDelayMs = bufferedMillis;
    feedbackLimit = 1 - 0.17f * maxDelayMs/1000;
    hasRateParam = true;
  }
  
  @Override
  public void clearBuffers()
  {
    int n = bufferLength;
    int len = buffers.length;
    for (int outCh = 0; outCh < len; outCh++) {
      float[] d = buffers[outCh];
      for (int i = 0; i < n; i++) {
        d[i] = 0;
      }
    }
    leftWriteIndex = 0;
    rightWriteIndex = 0;
  }

  @Override
  public void prepare(AudioStreamer streamer, WaveformOscillator osc) {
    channel = osc;
    sampleRate = streamer.getOutputRate();
    bufferLength = (int)(sampleRate * (bufferedMillis/1000f));
    buffers = getInstanceBuffers(streamer.getChannels(), bufferLength, 0);
    rightGain = 0.25f;
    leftGain = 1.0f;
  }

  /**
   * The result is written back into the input arrays, and output is not touched.
   */
  @Override
  public void process(float[][] input, float[][] output, int bufferLength) {
    smoothedLeftMs = leftDelayMs;
    smoothedRightMs = rightDelayMs;
    processBlock(input, bufferLength);
  }
  
  /**
   * Reads only channels 0 and 1, so the input and the delay lines each need at least two. Each
   * step reads the echo before it writes that slot, so an offset equal to bl reads the value
   * written one full buffer earlier.
   */
  protected void processBlock(float[][] buf, int bufLength) {
    float lg = leftGain;
    float rg = rightGain;
    int  wrl = leftWriteIndex;
    int  wrr = rightWriteIndex;
    int   bl = this.bufferLength;
    int  lro = leftOffset;
    int  rro = rightOffset;
    float fb = feedback;
    float[] buf0a = buf[0];
    float[] buf0b = buf[1];
    float[] buf1a = buffers[0];
    float[] buf1b = buffers[1];
    for (int i = 0; i < bufLength; i++) {
      // Adding bl before the modulo keeps the index non-negative: write index 100, offset 11025
      // (250 ms at 44100 Hz) and length 44100 give (100 + 44100 - 11025) % 44100 = 33175.
      int rdl = (wrl + bl - lro) % bl;
      int rdr = (wrr + bl - rro) % bl;
      float src0a = buf0a[i];
      float src0b = buf0b[i];
      float src1a = buf1a[rdl];
      float src1b = buf1b[rdr];
      // clamp the delayed signal
      if (src1a > 1f) src1a = 0.998f;
      else if (src1a < -1f) src1a = -0.998f;
      if (src1b > 1f) src1b = 0.998f;
      else if (src1b < -1f) src1b = -0.998f;
      // add input to buffer with CROSS-feedback
      buf1a[wrl] = SoftMix.softSum(src0b * fb, src1b * fb);
      // Each line stores the other channel's input plus that channel's echo, both scaled by fb, so
      // a sound switches sides and drops by fb on every repeat.
      buf1b[wrr] = SoftMix.softSum(src0a * fb, src1a * fb);
      // mix dry input and delayed signal into the output
      buf0a[i] = SoftMix.softSum(src0a * lg, src1a * rg);
      // leftGain scales the dry input and rightGain the echo.
      buf0b[i] = SoftMix.softSum(src0b * lg, src1b * rg);
      // advance left counter; wrap via modulo
      int nextWrl = wrl + 1;
      wrl = (nextWrl >= bl) ? (nextWrl % bl) : nextWrl;
      // advance right counter
      wrr++;
      if (wrr >= bl) wrr %= bl;
    }
    leftWriteIndex = wrl;
    rightWriteIndex = wrr;
  }
  
  @Override
  public void updateFromTempo()
  {
    recomputePresets();
  }
  
  protected void recomputePresets()
  {
    // milliseconds per bar of four beats
    float ratio = 60000/this.tempo;
    // At 120 BPM, 60000/120 = 500 ms per beat, and four beats make 2000 ms, so a division value of
    // 0.25 gives a 500 ms preset.
    ratio *= 4;
    presetCount = 0;
    for (int i = 0; i < delayPresets.length; i++)
    {
      float unscaledMs = divisionValues[i];
      int delay = (int)(unscaledMs * ratio);
      delayPresets[i] = delay;
      // The first preset longer than the buffer stops the loop. presetCount keeps the last index
      // that fits, or 0, and later entries keep their earlier values.
      if (delay > maxDelayMs) break;
      presetCount = i;
    }
    resetAndSetValue(leftDelaySetting);
    resetAndSetSecondaryValue(rightDelaySetting);
  }
  
  @Override
  public String formatValue(int i) {
    if (syncedToTempo)
    {
      int index = leftPresetIndex(i);
      return divisionNames[index];
    }
    else return String.valueOf((int)leftDelayMsFromSetting(i)) + "ms";
  }
  
  @Override
  public int getValue()
  {
    return leftDelaySetting;
  }
  
  int leftPresetIndex(int i)
  {
    // The compound division truncates: 100/9 is about 11.11, so setting 50 gives index 4. The
    // index is capped at presetCount so that only presets that fit are chosen.
    i /= (100f/delayPresets.length);
    if (i > presetCount) i = presetCount;
    return i;
  }
  
  float leftDelayMsFromSetting(int i)
  {
    // Scales linearly to 10 ms per step with a 2 ms floor: 25 gives 250 ms and 0 gives 2 ms.
    float ms = i * maxDelayMs/100;
    return !(ms < 2) ? ms : 2;
  }
  
  @Override
public void setValue(int i) {
    if (i != leftDelaySetting)
    {
      leftDelaySetting = i;
      if (syncedToTempo)
      {
    	float ms = delayPresets[leftPresetIndex(i)];
    	// When presetCount is 0, preset 0 may still exceed the buffer, so the delay is limited to
    	// 2..maxDelayMs.
    	if (ms < 2) ms = 2;
    	else if (ms > maxDelayMs) ms = maxDelayMs;
        this.leftDelayMs = ms;
      }
      else this.leftDelayMs = Math.max(2, leftDelayMsFromSetting(i));
      // The ratio and factor reduce to leftDelayMs/1000 * sampleRate: 250 ms at 44100 Hz gives
      // 11025 samples. sampleRate is 0 before prepare, so the offset is 0 then.
      leftOffset = (int)((this.leftDelayMs/maxDelayMs)*(maxDelayMs/1000f) * sampleRate);
    }
  }

  @Override
  public void resetValue() {
    leftDelaySetting = -128;
  }
  
  @Override
  public String formatSecondaryValue(int i)
  {
    if (syncedToTempo)
    {
      int index = leftPresetIndex(i);
      return divisionNames[index];
    }
    else return String.valueOf((int)leftDelayMsFromSetting(i)) + "ms";
  }
  
  @Override
  public int getSecondaryValue()
  {
    return rightDelaySetting;
  }
  
  @Override
public void setSecondaryValue(int i) {
    if (i != rightDelaySetting)
    {
      rightDelaySetting = i;
      if (syncedToTempo)
      {
    	float ms = delayPresets[leftPresetIndex(i)];
    	if (ms < 2) ms = 2;
    	else if (ms > maxDelayMs) ms = maxDelayMs;
        this.rightDelayMs = ms;
      }
      else this.rightDelayMs = Math.max(2, leftDelayMsFromSetting(i));
      rightOffset = (int)((this.rightDelayMs/maxDelayMs)*(maxDelayMs/1000f) * sampleRate);
    }
  }

  @Override
  public void resetSecondaryValue() {
    rightDelaySetting = -128;
  }
  
  @Override
  public void refreshValue()
  {
    resetAndSetValue(leftDelaySetting);
    resetAndSetSecondaryValue(rightDelaySetting);
  }
  
  @Override
  public int getTertiaryValue() {
    return mixSetting;
  }
  
  @Override
  public void setTertiaryValue(int i) {
    if (i != mixSetting)
    {
      mixSetting = i;
      // The tertiary value sets feedback: 0..100 maps to 0..0.83, so 50 gives 0.415. Negative
      // values, such as the -128 start, clamp to 0.
      feedback = 0.000f + (feedbackLimit - 0.000f)*mixSetting/100;
      if (feedback < 0) feedback = 0;
      smoothedFeedback = feedback;
    }
  }
  @Override
  public void resetTertiaryValue() {
    mixSetting = -128;
  }
  
  private int panSetting = -128;
  private float leftGain, rightGain;
  
  @Override
  public int getQuaternaryValue() {
    return panSetting;
  }
  
  @Override
  public void setQuaternaryValue(int i) {
    if (i != panSetting)
    {
      panSetting = i;
      // Above 50 the echo stays at full level and the dry level falls, so 75 gives leftGain (100 -
      // 75)/50 = 0.5. Below 50 the dry level stays at 1 and 25 gives rightGain 0.5.
      if (panSetting > 50)
      {
        rightGain = 1;
        leftGain = ((50 - (panSetting - 50)))/50f;
      }
      else if (panSetting < 50)
      {
        leftGain = 1;
        rightGain = (panSetting)/50f;
      }
      else
      {
        leftGain = 1;
        rightGain = 1;
      }
    }
}
  @Override
  public void resetQuaternaryValue() {
    panSetting = -128;
  }
}
