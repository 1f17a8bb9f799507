/*
 * Background loop that drains the owner's queued chunks into the stream, sleeping 2 ms whenever
 * none is ready. It raises owner.running on entry, which ExportWriter.start waits for, and clears
 * it on exit, which stop waits for; requestStop ends the loop after the current pass.
 */
package com.jalvilix.audio.engine;

import java.io.DataOutputStream;

class ExportThread extends Thread {
   DataOutputStream stream;
  
   final ExportWriter owner;
   volatile boolean running;
   ExportThread(ExportWriter owner,DataOutputStream stream) {
      super();
      this.owner = owner;
      this.stream = stream;
   }
   
   void requestStop() { this.running = false; }
  
   @Override
   public void run() {
      
      this.running = true;
      owner.running = true;
     
      try {
         while (running==true) {
            if (owner.writeNextChunk(stream)==false) {
               sleep(2);
            }
         }
         this.stream = null;
      } catch (InterruptedException ex) {
     
      }
      owner.running = false;
   }
}
