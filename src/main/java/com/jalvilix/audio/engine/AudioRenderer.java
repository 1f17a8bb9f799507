/*
 * Base for a renderer that turns interleaved 16-bit stereo shorts into clamped float channels,
 * runs them through an EnvelopeFollower and, while the export writer runs, queues them for export.
 * Subclasses must set channels and call setSampleRate, setBufferLength and setEncoding before
 * initialize(), because initialize sizes the float buffers from channels and chunkSize and passes
 * encoding to ExportWriter.setup, which accepts only 1 or 2. Volume maps to gain unevenly: each
 * positive percent adds 0.02 to the gain and each negative one removes 0.005.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.dsp.EnvelopeFollower;

public abstract class AudioRenderer implements Runnable {

   /** Frames read from the input per chunk; at most the 192 frames a chunk holds at 44100 Hz. */
   protected static final int DEFAULT_CHUNK_SIZE = 192;

   protected short[] sampleBuffer;
  
   public EnvelopeFollower processor;
   
   protected int sampleRate;
   protected int bufferLength = 0;
   protected int chunkSize;
   private float gain = 1.0f;
   /**
    * Starts at -128 so the setVolume(0) in initialize is not skipped by its equality check.
    */
   private int volume = -128;

   protected int bytesPerSample;
   private int encoding;

   private float[][] floatBuffer;
   
   public ExportWriter writer;
   public int durationSeconds;
   public long durationMicros;
   protected int channels;
   protected Thread thread;
   
   public void initialize() {
   
      floatBuffer = new float[channels][chunkSize];

      setVolume(0);
      
      // The second argument is bufferLength / 12 rounded to nearest, e.g. 2400 gives 200.
      processor = new EnvelopeFollower(sampleRate,(int)(bufferLength/12f + 0.5f),0.1f);

      ExportWriter writer = new ExportWriter();
      writer.allocateByteBuffer();
      writer.setup(channels,encoding,sampleRate,chunkSize);
      writer.silenceThreshold = 0.01f;
      writer.trimSilence = false;
      this.writer = writer;      
   }     
   
   protected void setSampleRate(int sampleRate) {
      this.sampleRate = sampleRate;
      // 44100 Hz gives 192 frames and 48000 Hz gives 9216000 / 44100 = 208; the next line rounds
      // down to a multiple of 16, so 32000 Hz gives 139 and then 128.
      chunkSize = sampleRate * 192 / 44100;
      chunkSize -= chunkSize % 16;
   }
      
   protected void setBufferLength(int value) {
      bufferLength = value * channels;
      bufferLength -= bufferLength % channels;
   }
   
   protected void allocateBuffer() {
      sampleBuffer = new short[bufferLength];
      for (int i=0;i<sampleBuffer.length;i++) sampleBuffer[i] = 0;
   }
   
   abstract public void renderChunk();
    
   /**
    * sampleCount counts shorts, not frames; half of it must not exceed chunkSize, since the float
    * buffers hold chunkSize frames, and floatBuffer needs at least two channels.
    */
   protected void processSamples(short[] shortBuffer,int sampleCount) {
      if (sampleCount > 0) {
         
         float[] outputBufferL = floatBuffer[0];
         float[] outputBufferR = floatBuffer[1];
         
         float f;
         int j = 0;
                  
         // interleaved stereo: two samples per frame
         int totalFrames = sampleCount/2;
         
         // Multiplying by this constant maps 32767 to about 1.0; -32768 lands slightly below -1,
         // and any gain above 1 pushes values past the range, so both are clamped.
         float s = 3.051851e-05f;
         
         for (int i=0;i<totalFrames;i++) {

            f = shortBuffer[j++] * s * gain;
           
            if (f <= -1f) {
               f = -1f;
            } else if (f >= 1f) {
               f = 1f;
            }
            outputBufferL[i] = f;

            f = shortBuffer[j++] * s * gain;

            if (f <= -1f) {
               f = -1f;
            } else if (f >= 1f) {
               f = 1f;
            }
            outputBufferR[i] = f;
         }
         
         // The follower sees every chunk; the writer receives it only while its thread runs, and
         // queueChunk drops it when no free chunk is left.
         processor.process(floatBuffer,totalFrames);
         
         if (writer.running) writer.queueChunk(floatBuffer,totalFrames);
      }
   }
   
   abstract public boolean isReady();
   
   public abstract boolean hasMore();
   
  
   public String formatPercent(int amount) {
      String s;
      // Shows the gain from setVolume as a percentage: 50 gives 200% and -50 gives 75%, matching
      // gains 2.0 and 0.75; 0 gives 100%.
      if (amount > 0) s = String.valueOf(amount * 2 + 100) + "%";
      else s = String.valueOf((amount + 100) / 2 + 50) + "%";
      return s;
   }
   public int getVolume() { return volume; }
   public void setVolume(int percent) {
      if (percent == volume) return;
      volume = percent;
      if (percent > 0) { gain = 1f + percent*2f/100f; } // gain 1.0f means no change
      else { gain = 1f + percent*0.5f/100f; } // gain 1.0f means no change
   }

   public int getSampleRate() { return sampleRate; }
   
   public int getEncoding() { return encoding; }
   protected void setEncoding(int encoding) {
      // Codes and sample sizes match ExportWriter.setup: 1 means two bytes per sample, 2 means
      // one.
      if (encoding==1) {
         bytesPerSample = 2;
      } else if (encoding == 2) {
         bytesPerSample = 1;
      } else {
         throw new RuntimeException("Unsupported Encoding Type");
      }
      this.encoding = encoding;
   }

   protected void setDuration(int seconds) {
      durationSeconds = seconds;
      // The long literal keeps the product from overflowing int beyond about 2147 seconds.
      durationMicros = seconds*1000000L;
   }

}
