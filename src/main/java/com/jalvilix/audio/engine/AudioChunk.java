/*
 * Reusable two-channel float chunk: ExportWriter copies rendered frames in, writes them out, then
 * clears it for the free pool.
 */
package com.jalvilix.audio.engine;

class AudioChunk {

   float[][] buffers;
   int frames;
   
   AudioChunk(float[][] buffers) {
      this.buffers = buffers;
      this.frames = 0;
   }
 
   void copyFrom(float[][] buffers,int frames) {
      // Only the first two channels are copied, and frames must not exceed either array's length.
      System.arraycopy(buffers[0],0,this.buffers[0],0,frames);
      System.arraycopy(buffers[1],0,this.buffers[1],0,frames);
      this.frames = frames;
   }
   
   void clear() { 
      frames = 0; 
   }
}
