package com.jalvilix.audio.format;

import com.jalvilix.util.text.SizeFormat;
import com.jalvilix.time.TimeFormat;

/**
 * Text labels for sample formats and for a duration with a size.
 */
public final class FormatLabels
{
  /** "16 bit, 44.1 kHz, Stereo" */
  public static String describeFormat( int bitsPerSample, int sampleRate, int channels )
  {
    String rate;
    // Whole kHz rates print without a decimal: 48000 gives "48", 44100 gives "44.1".
    float khz = sampleRate/1000.0f;
    int ikhz = (int)khz;
    if(khz == ikhz)
      rate = String.valueOf(ikhz);
    else
      rate = String.valueOf(khz);

    // hairspace (\u200A) before each unit symbol
    return bitsPerSample+"\u200Abit, "
         + rate+"\u200AkHz, "
         + (channels==1?"Mono":"Stereo");
  }

  /** Formatted duration followed by the formatted size in parentheses. */
  public static String describeBytes( long length, int size )
  {
    return TimeFormat.formatDurationFull(length)+" ("+SizeFormat.format(size)+")";
  }
}
