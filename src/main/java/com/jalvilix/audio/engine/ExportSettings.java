/*
 * Mutable export parameters handed to ExportWriter.start, which reads channels, bitsPerSample,
 * ieeeFloat, sampleRate and stream from them. The helpers derive byte rates and the elapsed
 * duration from the bytes the stream has counted so far.
 */
package com.jalvilix.audio.engine;

import java.io.DataOutputStream;

public class ExportSettings {

   public int bitsPerSample = -1;
   public int sampleRate = -1;
   public int channels = -1;
   public int postProcessing = -1;
   public DataOutputStream stream;
   public String folder;
   public int samplesPerChannel;
   public String label;
   public boolean ieeeFloat;
   
   @Override
   public String toString() {
      return new StringBuffer()
      .append("ch:"+channels).append(", ")
      .append("bits:"+bitsPerSample).append(", ")
      .append("sr:"+sampleRate).append(", ")
      .append("ieeeFlt:"+ieeeFloat).append(", ")
      .append("post:"+postProcessing).append(", ")
      .append("spc:"+samplesPerChannel).append(", ")
      .append(label).append(", ")
      .append(folder).append(", ")
      .append("strm:"+((stream!=null) ? "filled" : "-")).toString();
   }
   
   public int bytesPerFrame() {
      // Bits round up to whole bytes per sample, so 24-bit stereo gives 3 * 2 = 6 bytes per frame.
      return (bitsPerSample + 7)/8 * channels;
   }

   public int bytesPerSecond() {
      return sampleRate * bytesPerFrame();
   }
   
   public int bytesWritten() {
      int written = 0;
      if (stream!=null) {
         try {
            // size() is the count of bytes written through this DataOutputStream; any exception
            // leaves 0.
            written = stream.size();
         } catch (Exception e) { }
      }
      return written;
   }
   
   public long durationMillis() {
     // 16-bit stereo at 44100 Hz is 176400 bytes per second, so 441000 written bytes give 2500 ms;
     // the long multiply keeps large counts from overflowing.
     return bytesWritten() * 1000L / bytesPerSecond();
   }
   
}
