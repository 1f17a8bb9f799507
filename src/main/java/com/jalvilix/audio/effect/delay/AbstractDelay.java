package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;

/**
 * Base class for a stereo delay-line effect with feedback.
 *
 * <p>The primary value sets the delay time (free in milliseconds or a
 * tempo-synced division), the secondary value sets the feedback.
 */
public abstract class AbstractDelay extends Effect {
  
  protected float delayMs, smoothedDelayMs = 1000f, feedback  = 0.5f;
  protected int bufferLength, sampleRate, writeIndex = 0;
  protected float[][] buffers;
  protected final float maxDelayMs, feedbackLimit;
  protected int bufferedMillis;
  
  private final int[] delayPresets = new int[9];
  protected int delaySetting = -128;
  private int presetCount = 0;
  
  protected int readOffset = 0;
  
  /**
   * Creates a delay whose buffer holds the given number of milliseconds,
   * which is also the longest possible delay time.
   * @param bufferedMillis buffer length in milliseconds, at least 20
   */
  public AbstractDelay(int bufferedMillis) {
    // Throws for buffers shorter than 20 ms.
    if (bufferedMillis < 20)
      throw new RuntimeException("ERROR: The minimum bufferedMillis is 20!");
    displayName = "ABSTACT Delay";
    rateName = "Delay"; rateShortName = "Delay";
    depthName = "Feedback"; depthShortName = "Feedb";
    this.bufferedMillis = bufferedMillis;
    maxDelayMs = bufferedMillis;
    // Longer buffers get a lower feedback ceiling; 1000 ms gives 0.83.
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
    writeIndex = 0;
  }

  @Override
  public void prepare(AudioStreamer streamer, WaveformOscillator osc) {
    channel = osc;
    sampleRate = streamer.getOutputRate();
    // At 44100 Hz and 1000 ms this is 44100 samples per channel.
    bufferLength = (int)(sampleRate * (bufferedMillis/1000f));
    buffers = getInstanceBuffers(streamer.getChannels(), bufferLength, 0);
  }

  @Override
  public void process(float[][] input, float[][] output, int bufferLength) {
    // The smoothed value is set straight to the target, so delay changes take effect at once.
    smoothedDelayMs = delayMs;
    processBlock(input, bufferLength);
  }
  
  protected void processBlock(float[][] buf, int bufLength) {
    int wr = writeIndex;
    int bl = this.bufferLength;
    int ro = readOffset;
    float fb = feedback;
    // Only the first two channels are processed; buffers must hold at least two channels.
    float[] buf0a = buf[0];
    float[] buf0b = buf[1];
    float[] buf1a = buffers[0];
    float[] buf1b = buffers[1];
    for (int i = 0; i < bufLength; i++) {
      // Adding bl before the modulo keeps the index non-negative while readOffset is at most bl.
      int rd = (wr + bl - ro) % bl;
      float src0a = buf0a[i];
      float src0b = buf0b[i];
      float src1a = buf1a[rd];
      float src1b = buf1b[rd];
      // clamp the delayed signal
      if (src1a > 1f) src1a = 0.998f;
      else if (src1a < -1f) src1a = -0.998f;
      if (src1b > 1f) src1b = 0.998f;
      else if (src1b < -1f) src1b = -0.998f;
      // add input to buffer
      buf1a[wr] = SoftMix.softSum(src0a * fb, src1a * fb);
      buf1b[wr] = SoftMix.softSum(src0b * fb, src1b * fb);
      // add buffer to output
      buf0a[i] = SoftMix.softSum(src0a, src1a);
      buf0b[i] = SoftMix.softSum(src0b, src1b);
      // advance counter
      wr++;
      if (wr >= bl) wr %= bl;
    }
    writeIndex = wr;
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
    // At 120 BPM this gives 500 ms per beat and 2000 ms per bar.
    ratio *= 4;
    presetCount = 0;
    for (int i = 0; i < delayPresets.length; i++)
    {
      float unscaledMs = divisionValues[i];
      int delay = (int)(unscaledMs * ratio);
      delayPresets[i] = delay;
      // Presets longer than the buffer are stored but excluded: presetCount stays at the last
      // index that fits, or at 0; setValue clamps a preset that is still too long.
      if (delay > maxDelayMs) break;
      presetCount = i;
    }
    resetAndSetValue(delaySetting);
  }
  
  @Override
  public String formatValue(int i) {
    if (syncedToTempo)
    {
      int index = presetIndex(i);
      return divisionNames[index];
    }
    else return String.valueOf((int)delayMsFromSetting(i)) + "ms";
  }
  
  @Override
  public int getValue()
  {
    return delaySetting;
  }
  
  int presetIndex(int i)
  {
    // With 9 presets each preset covers about 11.1 setting steps; 50 maps to index 4.
    i /= (100f/delayPresets.length);
    if (i > presetCount) i = presetCount;
    return i;
  }
  
  float delayMsFromSetting(int i)
  {
    float ms = i * maxDelayMs/100;
    // Free delay never drops below 2 ms; a setting of 0 gives 2 ms.
    return !(ms < 2) ? ms : 2;
  }
  
  @Override
public void setValue(int i) {
    if (i != delaySetting)
    {
      delaySetting = i;
      if (syncedToTempo)
      {
    	float ms = delayPresets[presetIndex(i)];
    	if (ms < 2) ms = 2;
    	else if (ms > maxDelayMs) ms = maxDelayMs;
        this.delayMs = ms;
      }
      else this.delayMs = Math.max(2, delayMsFromSetting(i));
      // The factors cancel to delayMs/1000 * sampleRate; 500 ms at 44100 Hz gives 22050 samples.
      readOffset = (int)((this.delayMs/maxDelayMs)*(maxDelayMs/1000f) * sampleRate);
    }
  }

  @Override
  public void resetValue() {
    delaySetting = -128;
  }
  
  @Override
  public void refreshValue()
  {
    resetAndSetValue(delaySetting);
  }

  private int feedbackSetting = -128;
  @Override
  public int getSecondaryValue() {
    return feedbackSetting;
  }
  
  @Override
  public void setSecondaryValue(int i) {
    if (i != feedbackSetting)
    {
      feedbackSetting = i;
      // Feedback runs linearly from 0 at setting 0 to feedbackLimit at 100; negative settings give
      // 0.
      feedback = 0.000f + (feedbackLimit - 0.000f)*feedbackSetting/100;
      if (feedback < 0) feedback = 0;
    }
  }
  @Override
  public void resetSecondaryValue() {
    feedbackSetting = -128;
  }
}
