/*
 * Runs on a worker thread to write a SampleBuffer2 to a path through SampleCodec, reporting
 * progress via SaveProgressListener2. Results go to a Handler, usually a SaveResultHandler:
 * message 0 carries any exception, and message 1 always follows.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.SampleBuffer2;
import com.jalvilix.audio.engine.SampleCodec;

class SampleSaver implements Runnable {
    final GstomperDialogs editor;
    final SampleBuffer2 sample;
    final String path;
    final Handler handler;

    SampleSaver(GstomperDialogs editor, SampleBuffer2 sample, String path, Handler handler) {
        this.editor = editor;
        this.sample = sample;
        this.path = path;
        this.handler = handler;
    }

    public void run() {
        try {
            SaveProgressListener2 progressListener = new SaveProgressListener2(this);
            SampleCodec.loadInto(this.sample, this.path, progressListener);
        } catch (Exception e) {
            Message errorMessage = new Message();
            errorMessage.what = 0;
            errorMessage.obj = e;
            this.handler.sendMessage(errorMessage);
        } finally {
            Message doneMessage = new Message();
            doneMessage.what = 1;
            this.handler.sendMessage(doneMessage);
        }
    }
}
