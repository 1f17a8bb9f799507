/*
 * Background job that loads a sample from its SampleInfo, reporting progress to the given
 * listener, then hands the buffer to the owner and reloads the editor's markers. Results reach the
 * handler only as messages: a failure posts what 0 with the exception, and the finally block
 * always posts what 1 afterwards. A paired handler such as SampleSelectHandler therefore sees the
 * error before the done signal.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleLoader;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.util.ProgressListener;

class SampleSelectTask implements Runnable {
   final Handler handler;
   final SampleInfo sampleInfo;
   final ProgressListener listener;
   final boolean clearDirty;
   final GstomperDialogs owner;
   final boolean updateView;

   SampleSelectTask(GstomperDialogs owner, SampleInfo sampleInfo, ProgressListener listener, boolean updateView, boolean clearDirty, Handler handler) {
      this.owner = owner;
      this.sampleInfo = sampleInfo;
      this.listener = listener;
      this.updateView = updateView;
      this.clearDirty = clearDirty;
      this.handler = handler;
   }

   @Override
   public void run() {
      try {
         SampleBuffer2 buffer = SampleLoader.loadSample(sampleInfo, listener);
         owner.notifySampleChanged(buffer, sampleInfo, updateView);
         SampleEditor editor = owner.sampleView;
         // The owner's sampleView can be null; in that case markers are not reloaded and
         // clearDirty has no effect.
         if(editor != null) {
            editor.loadMarkers();
            if(clearDirty) {
               editor.clearDirty();
            }
         }
      } catch (Exception e) {
         Message errorMessage = new Message();
         errorMessage.what = 0;
         errorMessage.obj = e;
         handler.sendMessage(errorMessage);
      } finally {
         Message doneMessage = new Message();
         doneMessage.what = 1;
         handler.sendMessage(doneMessage);
      }
   }
}
