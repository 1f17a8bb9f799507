/*
 * Collects rendered float chunks and writes them, resampled and encoded, to an export stream on a
 * background thread. The rendering side calls queueChunk, which copies frames into a chunk from
 * the free pool and moves it to the ready ring; the ExportThread calls writeNextChunk, which hands
 * each ready chunk to writeChunk and returns it to the pool. writeChunk interpolates linearly from
 * the source rate to the export rate, carrying fractionalPos and lastSamples across chunks, maps
 * channels, tracks peaks and fills byteBuffer until a whole block can be written. Call
 * allocateByteBuffer and setup once, then start, stop and flush for each export.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.util.collection.RingBuffer;
import com.jalvilix.audio.format.SampleCodec;
import com.jalvilix.timing.Sleeper;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import lombok.SneakyThrows;

public class ExportWriter {

   // sample formats of the export stream
   private static final int FORMAT_PCM16 = 1;
   private static final int FORMAT_PCM8 = 2;
   private static final int FORMAT_PCM32 = 3;
   private static final int FORMAT_FLOAT32 = 4;
   private static final int FORMAT_PCM24 = 5;
 
   private int encodingType;
   /**
    * Source bytes per sample, set by setup; configureExport's local of the same name is the export
    * size and leaves this field alone.
    */
   private int bytesPerSample;
   
   private int sourceRate,exportRate;
   private int channels,exportChannels;
   private int chunkFrames;
   
   /**
    * Last frame of the previous chunk per source channel, the left end for interpolating positions
    * before frame 0 of the next chunk; zeroed by configureExport.
    */
   float[] lastSamples;
   /**
    * Offset carried between chunks: the next chunk begins at fractionalPos - 1, so 1.0 starts
    * exactly on its frame 0 and 0.5 starts halfway between the previous chunk's last frame and
    * frame 0.
    */
   double fractionalPos;
   /**
    * Highest absolute sample per export channel since configureExport; never lowered, so once it
    * reaches silenceThreshold the trimming of leading silence ends.
    */
   public float[] peakLevels;
   /**
    * Peaks since the last block with sound was written, raised only while running and reset when
    * such a block is written.
    */
   float[] holdPeaks;
   RingBuffer freeChunks,readyChunks;
   ExportThread writerThread;

   private byte[] byteBuffer;
   private int bytesBuffered = 0;
   private int blockBytes = 0;
   float silenceThreshold = 0.001f;
   boolean trimSilence = true;
   /**
    * Counts consecutive written blocks whose hold peaks stayed below the threshold, which is the
    * trailing silence; getSilentBytes turns it into bytes.
    */
   int silentChunks = 0;
   volatile boolean running = false;
   /**
    * Source frames advanced per output frame, sourceRate / exportRate: 48000 to 44100 gives about
    * 1.088, and 22050 to 44100 gives 0.5.
    */
   double stepRatio = 1.0;
   private int sampleFormat;
   
  
   
// Memory ---------------------------------------------------------------------
   void allocateByteBuffer() {
      byteBuffer = new byte[4096];
   }
   
   void setup(int channels,int type, int sourceRate,int chunkFrames) {
      this.channels = channels;
      // bytesPerSample set here only sizes the chunk pool in allocateChunks.
      if (type==1) {
         this.bytesPerSample = 2;
      } else if (type == 2) {
         this.bytesPerSample = 1;
      } else {
         throw new RuntimeException("Unsupported Encoding Type");
      }
      this.encodingType = type;
      this.sourceRate = sourceRate;
      this.chunkFrames = chunkFrames;
      
      // Needs channels, bytesPerSample and chunkFrames, all set above.
      allocateChunks();
   }

   public void configureExport(ExportSettings settings) {
      
      // Drops bytes left in byteBuffer from a previous export.
      bytesBuffered = 0;
      if (settings.channels==1 || settings.channels ==2) {
         this.exportChannels = settings.channels;
      } else {
         throw new RuntimeException("ERROR: Unsupported export channels!");
      }
      
      int bytesPerSample;

      if (settings.ieeeFloat && settings.bitsPerSample!=32) throw new RuntimeException("ERROR: IEEE_FLOAT is only supported for 32bit export");
      
         if (settings.bitsPerSample==16) {
            sampleFormat = FORMAT_PCM16;
            bytesPerSample = 2;
         } else if (settings.bitsPerSample==8) {
            sampleFormat = FORMAT_PCM8;
            bytesPerSample = 1;
         } else if (settings.bitsPerSample==32) {
            if (settings.ieeeFloat == true) {
               sampleFormat = FORMAT_FLOAT32;
            } else {
               sampleFormat = FORMAT_PCM32;
            }
            bytesPerSample = 4;
         } else if (settings.bitsPerSample==24) {
            sampleFormat = FORMAT_PCM24;
            bytesPerSample = 3;
         } else {
            throw new RuntimeException("ERROR: Unsupported export encoding!");
         }
  
      int blockLength = 4096;
      // Rounds the block down to whole export frames: 24-bit stereo frames are 6 bytes and 4096 %
      // 6 = 4, so blocks are 4092 bytes; 16-bit stereo keeps 4096.
      blockBytes = blockLength - (blockLength % (bytesPerSample * settings.channels));
      
      this.exportRate = settings.sampleRate;
      this.stepRatio = (double)sourceRate/(double)settings.sampleRate;
      fractionalPos = 0.0;
   
      // Sized by source channels, while the peak arrays use export channels.
      lastSamples = new float[channels];
      for (int c=0;c<channels;c++) lastSamples[c] = 0f;
      peakLevels = new float[settings.channels];
      holdPeaks = new float[settings.channels];
      for (int c=0;c<settings.channels;c++) {
         peakLevels[c] = 0f;
         holdPeaks[c] = 0f;
      }
      silentChunks = 0;
   }
   
   void allocateChunks() {
      // chunk count derived from the frames that fit one 4096 byte block
      int space = 4096/channels/bytesPerSample;
      // Rounded count of chunks per block: stereo 16-bit gives 1024 frames, 1024 / 192 = 5.33
      // rounds to 5, so each ring gets 8 * 5 = 40 chunks; a chunk longer than twice the block's
      // frames rounds to 0 and leaves the pool empty.
      int bufferSize = (int)((float)space/chunkFrames + 0.5f);
      int count = bufferSize*8;
      RingBuffer freeChunks = new RingBuffer(count);
      RingBuffer readyChunks = new RingBuffer(count);
      for (int c=0;c<count;c++) {
         // Chunks hold chunkFrames frames, so queued frame counts must not exceed it.
         float[][] samples = new float[channels][chunkFrames];
         AudioChunk chunk = new AudioChunk(samples);
         freeChunks.add(chunk);
      }
      this.freeChunks = freeChunks;
      this.readyChunks = readyChunks;
   }
   
   void recycleChunks() {
      // Called by start before the new thread exists, so chunks left from the last export go back
      // to the pool instead of into the new stream.
      while (readyChunks.isEmpty()==false) {
         AudioChunk chunk = (AudioChunk)readyChunks.remove();
         chunk.clear();
         freeChunks.add(chunk);
      }
   }
   
   void queueChunk(float[][] samples,int frames) {
      // Never waits: when the pool is empty because the writer lags, the chunk is dropped. The
      // catch handles a remove that finds the ring empty after the check.
      if (freeChunks.isEmpty()==false) {
         try {
            AudioChunk chunk = (AudioChunk)freeChunks.remove();
            chunk.copyFrom(samples,frames);
            readyChunks.add(chunk);
         } catch (NoSuchElementException ex) {
         }
      }
   }

   boolean writeNextChunk(DataOutputStream stream) {
      
      boolean written = false;
      // Returns false only when nothing is ready, which makes the thread sleep; after an
      // IOException it still returns true, and requestStop ends the thread's loop.
      if (readyChunks.isEmpty()==false) {
         try {
            AudioChunk chunk = (AudioChunk)readyChunks.remove();
            writeChunk(stream,chunk.buffers,chunk.frames);
            chunk.clear();
            freeChunks.add(chunk);
         } catch (NoSuchElementException ex) {
            return false;
         } catch (IOException ex) {
            // stop writing on output errors
            ExportThread thread = writerThread;
            if (thread != null) thread.requestStop();
         }
         written = true;
      }
      return written;
   }
// Play & Stop Methods --------------------------------------------------------
   public boolean isRunning() { return running; }
   
   public synchronized void start(ExportSettings settings) {
      
      // Configure and recycle before the thread starts, so it sees the new rates and formats and
      // an empty ready ring.
      configureExport(settings);
      recycleChunks();
      writerThread = new ExportThread(this,settings.stream);
      writerThread.setPriority(Thread.MIN_PRIORITY);
      writerThread.start();
      int count = 0;
      // Blocks the caller, polling every 100 ms, until ExportThread.run sets running.
      while (running==false) {
         try {
            Thread.sleep(100L);
            count++;
         }catch(InterruptedException ex) {
         }
      }
   }
   
   public synchronized void stop() {
      // Pauses through Sleeper before requesting the stop, so the thread keeps writing queued
      // chunks meanwhile; chunks still ready afterwards return to the pool at the next start.
      Sleeper.sleep(100L);
      if (writerThread!=null) {
         writerThread.requestStop();
         // the writer thread itself cannot wait for its own end
         if (Thread.currentThread() != writerThread) {
            int count = 0;
            // Polls until ExportThread.run clears running as it exits.
            while (running) {
               try {
                  Thread.sleep(100L);
                  count++;
               }catch(InterruptedException ex) {
               }
            }
         }
         writerThread = null;
      }
   }
   
// Converting -----------------------------------------------------------------
   static float lerp(float x1,float x2,double t) {
      // t = 0 gives x1 and t = 1 gives x2; lerp(0.2, 0.6, 0.25) = 0.15 + 0.15 = 0.3.
      return (float)((1.0 - t)*x1 + t*x2);
   }

   /**
    * The mono branch reads samples[0] and samples[1], so mono export needs two source channels;
    * stereo export reads channel min(c, channels - 1), so a mono source feeds both outputs.
    */
   void writeChunk(DataOutputStream stream,float[][] samples,int chunkSize) throws IOException {
      
      if (chunkSize > 0) {
         
         int sampleFormat = this.sampleFormat;
         int channels = this.channels;
         
         double stepRatio = this.stepRatio;
         double fractionalPos = this.fractionalPos;
         
         double startOffset = -1; // negative number
         // Position -1 stands for lastSamples; e.g. with stepRatio 0.5 and a carry of 0.5, a
         // 4-frame chunk emits positions -0.5, 0, 0.5, ..., 3.0 (8 output frames), stops at 3.5
         // and carries 3.5 - 3 = 0.5.
         double sourcePos = this.fractionalPos + startOffset;
         
         byte[] byteBuffer = this.byteBuffer;
         int blockBytes = this.blockBytes;
         
         if (exportChannels==1) {
            while (true) {
               
               double t;
               float sample0,sample1;
               // Negative positions are left out because the int cast truncates toward zero: -0.5
               // - (int)-0.5 would give -0.5.
               if (sourcePos >= 0.0) { fractionalPos = sourcePos - (int)sourcePos; }

               // Positions in [-1, 0) interpolate from lastSamples; t is advanced by stepRatio
               // while it stays below 1, so it tracks sourcePos + 1, e.g. a carry of 0.2 with
               // ratio 0.3 gives t = 0.2, 0.5, 0.8.
               if (sourcePos < 0.0) {
                  t = fractionalPos;
                  sample0 = lerp(lastSamples[0],samples[0][0],t);
                  sample1 = lerp(lastSamples[1],samples[1][0],t);
                  if (t+stepRatio < 1.0) {
                     fractionalPos += stepRatio;
                  }
               } else if (sourcePos > chunkSize-1) { 
                  // past the end of this chunk: keep the last samples for the next one
                  lastSamples[0] = samples[0][chunkSize-1];
                  lastSamples[1] = samples[1][chunkSize-1];
                  break; 
               } else {   
                  // On an exact frame the +1 neighbour is not read, so sourcePos == chunkSize - 1
                  // never indexes past the chunk.
                  if (fractionalPos == 0.0) {
                     sample0 = samples[0][(int)sourcePos];
                     sample1 = samples[1][(int)sourcePos];
                  } else {
                     sample0 = lerp(samples[0][(int)sourcePos],samples[0][(int)sourcePos+1],fractionalPos); 
                     sample1 = lerp(samples[1][(int)sourcePos],samples[1][(int)sourcePos+1],fractionalPos); 
                  }
               }
               // Mono export averages the first two source channels.
               float sample = 0.5f * (sample0+sample1);

               float peak;
               if (sample < 0.0) peak = -sample;
               else peak = sample;

               if (peak > peakLevels[0]) peakLevels[0] = peak;

               if (running==true) {
                  if (peak > holdPeaks[0]) holdPeaks[0] = peak;
               }

               switch (sampleFormat) {
               case FORMAT_PCM16:
                  bytesBuffered = SampleCodec.encode16(sample,byteBuffer,bytesBuffered);
                  break;
               case FORMAT_PCM8:
                  bytesBuffered = SampleCodec.encode8(sample,byteBuffer,bytesBuffered);
                  break;
               case FORMAT_PCM32:
               case FORMAT_FLOAT32:
                  bytesBuffered = SampleCodec.encodeFloat32(sample,sampleFormat==FORMAT_FLOAT32,byteBuffer,bytesBuffered);
                  break;
               case FORMAT_PCM24:
                  bytesBuffered = SampleCodec.encode24(sample,byteBuffer,bytesBuffered);
                  break;
               }

               // blockBytes is a whole number of export frames, so bytesBuffered reaches it
               // exactly and never runs past the 4096-byte buffer.
               if (bytesBuffered>=blockBytes) {
                  // Outside a running thread every block is written, without trimming or silence
                  // counting.
                  if (running==false) {
                     stream.write(byteBuffer,0,blockBytes);   
                  } else {
                     // With trimming on, blocks are dropped until the export's peak first reaches
                     // silenceThreshold, which removes leading silence; after that every block is
                     // written, and one whose hold peak stayed quiet counts toward silentChunks.
                     if (trimSilence==false || !(peakLevels[0] < silenceThreshold)) {
                        if (holdPeaks[0] < silenceThreshold) {
                           silentChunks++;
                        } else {
                           holdPeaks[0] = 0.0f;
                           silentChunks = 0;
                        }  
                        stream.write(byteBuffer,0,blockBytes);
                     }
                  }
                  bytesBuffered = 0;
               }
               sourcePos += stepRatio;
            }
         
         } else {

            while (true) {
               
               double t;
               // fractionalPos is recomputed from sourcePos for both signs here, giving the same t
               // as the mono branch's stepping.
               if (sourcePos >= 0.0) { fractionalPos = sourcePos - (int)sourcePos; } else { fractionalPos = sourcePos + 1.0; }
               for (int c=0;c<exportChannels;c++) {
                  int s = Math.min(c,channels-1);
                  float sample;

                  if (sourcePos < 0.0) {
                     t = fractionalPos;
                     sample = lerp(lastSamples[s],samples[s][0],t);
                  } else if (sourcePos > chunkSize-1) { 
                     // past the end of this chunk: keep the last sample for the next one
                     lastSamples[s] = samples[s][chunkSize-1];
                     // continue lets the remaining channels store their last sample too; the break
                     // check after the loop then ends the chunk without emitting this position.
                     continue; 
                  } else {   
                     if (fractionalPos == 0.0) {
                        sample = samples[s][(int)sourcePos];
                     } else {
                        sample = lerp(samples[s][(int)sourcePos],samples[s][(int)sourcePos+1],fractionalPos); 
                     }
                  }

                  float peak;
                  if (sample < 0.0) peak = -sample;
                  else peak = sample;

                  if (peak > peakLevels[c]) peakLevels[c] = peak;

                  if (running==true) {
                     if (peak > holdPeaks[c]) holdPeaks[c] = peak;
                  }

                  switch (sampleFormat) {
                  case FORMAT_PCM16:
                     bytesBuffered = SampleCodec.encode16(sample,byteBuffer,bytesBuffered);
                     break;
                  case FORMAT_PCM8:
                     bytesBuffered = SampleCodec.encode8(sample,byteBuffer,bytesBuffered);
                     break;
                  case FORMAT_PCM32:
                  case FORMAT_FLOAT32:
                     bytesBuffered = SampleCodec.encodeFloat32(sample,sampleFormat==FORMAT_FLOAT32,byteBuffer,bytesBuffered);
                     break;
                  case FORMAT_PCM24:
                     bytesBuffered = SampleCodec.encode24(sample,byteBuffer,bytesBuffered);
                     break;
                  }

                  if (bytesBuffered>=blockBytes) {
                     if (running==false) {
                        stream.write(byteBuffer,0,blockBytes);   
                     } else {
                        // Sound on either channel ends leading-silence trimming, and a block
                        // counts as silent only when both hold peaks are quiet; index 1 exists
                        // because this branch runs only for two export channels.
                        if (trimSilence==false || 
                              !(peakLevels[0] < silenceThreshold) || !(peakLevels[1] < silenceThreshold)) {
                           if (holdPeaks[0] < silenceThreshold && holdPeaks[1] < silenceThreshold) {
                              silentChunks++;
                           } else {
                              holdPeaks[0] = holdPeaks[1] = 0.0f;
                              silentChunks = 0;
                           }  
                           stream.write(byteBuffer,0,blockBytes);
                        }
                     }
                     bytesBuffered = 0;
                  }
               }
               // next step please
              if (sourcePos > chunkSize-1) { break; }
              sourcePos += stepRatio;
            }
         }

         // sourcePos is the first position past chunkSize - 1: from a carry of 1.0 with ratio 1
         // and 192 frames, positions 0 to 191 are emitted, the loop stops at 192 and 192 - 191 =
         // 1.0 is carried again. After configureExport the carry is 0, so the first chunk also
         // emits position -1 from the zeroed lastSamples.
         this.fractionalPos = sourcePos - (chunkSize-1);
      }  
   }
   
// Flush ----------------------------------------------------------------------
   
   @SneakyThrows
   public void flush(DataOutputStream stream) {
      // Writes the partial last block that writeChunk holds until blockBytes fill; calling it
      // after stop() returns keeps it from sharing byteBuffer with the writer thread.
      // @SneakyThrows lets an IOException escape undeclared.
      if (bytesBuffered > 0) {
         stream.write(byteBuffer,0,bytesBuffered);
         bytesBuffered = 0;
      }
   }

   public int getSilentBytes() {
      // Size of the silent blocks written since the last block with sound, e.g. 3 blocks of 4096
      // bytes give 12288; configureExport resets it.
      return silentChunks * blockBytes;
   }
}
