/*
 * Describes the layout of a sample buffer and derives frame size, frame count, duration and sample
 * interval from it. Each derived value is recomputed from the public fields on every call, so
 * changing bitDepth, channels or dataSize changes them at once. copyOf and copyFrom duplicate a
 * format and either clone the instrument data or leave it out.
 */
package com.jalvilix.audio.format;

/**
 * Mutable audio-format descriptor for a sample buffer / stream: sample rate, channels,
 * bit depth, byte order, data size, signedness, float data and optional instrument data.
 */
public class SampleFormat
{
  public int sampleRate;  // per second
  public int channels;
  public int bitDepth;
  public boolean bigEndian;
  public int dataSize;
  public boolean signed;
  public boolean floatData;
  public com.jalvilix.audio.format.InstrumentInfo instrument;

  public SampleFormat( int sampleRate, int channels, int bitDepth, boolean bigEndian,
                       int dataSize, boolean signed, boolean floatData )
  {
    this(sampleRate, channels, bitDepth, bigEndian, dataSize, signed, floatData, null);
  }

  public SampleFormat( int sampleRate, int channels, int bitDepth, boolean bigEndian,
                       int dataSize, boolean signed, boolean floatData,
                       com.jalvilix.audio.format.InstrumentInfo instrument )
  {
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.bitDepth = bitDepth;
    this.bigEndian = bigEndian;
    this.dataSize = dataSize;
    this.signed = signed;
    this.floatData = floatData;
    this.instrument = instrument;
  }

  /**
   * Used only by copyOf, which then fills every field through copyFrom.
   */
  private SampleFormat() {}

  /** New copy of source; the instrument is copied only when deep is set. */
  public static SampleFormat copyOf( SampleFormat source, boolean deep )
  {
    SampleFormat target = new SampleFormat();
    target.copyFrom( source, deep );
    return target;
  }

  /** Copies all format fields; the instrument is copied into a new object only when deep is set. */
  public void copyFrom( SampleFormat source, boolean deep )
  {
    this.sampleRate = source.sampleRate;
    this.channels = source.channels;
    this.bitDepth = source.bitDepth;
    this.bigEndian = source.bigEndian;
    this.dataSize = source.dataSize;
    this.signed = source.signed;
    this.floatData = source.floatData;
    // When deep is false or the source has no instrument, this.instrument is left untouched, so a
    // copyOf result then has a null instrument.
    if(deep && (source.instrument!=null))
    {
      this.instrument = new com.jalvilix.audio.format.InstrumentInfo();
      this.instrument.copyFrom( source.instrument );
    }
  }

  public int frameSize()
  {
    // Bit depth rounds up to whole bytes per channel: 24-bit stereo gives 3*2 = 6, and 12-bit mono
    // gives 2.
    return ((bitDepth+7)/8)*channels;
  }

  public int frameCount()
  {
    // Integer division drops any trailing partial frame; zero channels makes frameSize 0, and this
    // throws ArithmeticException.
    return dataSize/frameSize();
  }

  public void setFrameCount( int frames )
  {
    dataSize = frameSize()*frames;
  }

  public int bytesPerSecond()
  {
    return sampleRate*frameSize();
  }

  public long duration()
  {
    // The result is in milliseconds: 16-bit stereo at 44100 Hz gives 176400 bytes per second, so
    // 176400 bytes last 1000 ms.
    return dataSize*1000L / bytesPerSecond();
  }

  public int sampleIntervalNanos()
  {
    // Integer nanoseconds per frame, truncated: 44100 Hz gives 22675.
    return 1000000000/sampleRate;
  }

  @Override
  public boolean equals( Object other )
  {
    boolean eq = false;

    if((other!=null) && (other instanceof SampleFormat))
    {
      // same instance
      if(this==other)
        eq = true;
      else
      {
        // Compares frameCount rather than dataSize and ignores the instrument, so formats that
        // differ in instrument data or trailing bytes can still be equal.
        SampleFormat oxs = (SampleFormat) other;

        // compare important structural audio properties
        if(  (this.channels==oxs.channels)
          && (this.sampleRate==oxs.sampleRate)
          && (this.bitDepth==oxs.bitDepth)
          && (this.bigEndian==oxs.bigEndian)
          && (frameCount()==oxs.frameCount())
          && (this.signed==oxs.signed)
          && (this.floatData==oxs.floatData) )
          eq = true;
      }
    }

    return eq;
  }

  @Override
  public String toString()
  {
    StringBuffer info = new StringBuffer();

    info.append( "sr:"+sampleRate );
    info.append( ", ch:"+channels );
    info.append( ", bt:"+bitDepth );
    info.append( ", be:"+bigEndian );
    info.append( ", ds:"+dataSize );
    info.append( ", sg:"+signed );
    info.append( ", ft:"+floatData );
    info.append( ", inst("+( (instrument!=null)?instrument.toString():"NO DATA" )+")" );

    return info.toString();
  }

}
