/*
 * Runs on a worker thread to load a sample. It resolves the path into a SampleInfo, stores it in
 * the shared holder, decodes the sample data with progress callbacks, and can preview the result.
 * The outcome is sent to a Handler: message 0 carries any exception, and message 1 is always sent
 * last.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.SampleCache;
import com.jalvilix.audio.engine.SampleCodec;
import com.jalvilix.audio.sample.SampleInfo;
import com.jalvilix.audio.sample.SampleLookup;
import com.jalvilix.gstompercommon.filebrowser.FileBrowserDialog;
import com.jalvilix.util.ProgressListener;

class SampleLoader implements Runnable {
    final ProgressListener callback;
    final Handler handler;
    final String path;
    final LoadSampleAction owner;

    SampleLoader(LoadSampleAction owner, String path, ProgressListener callback, Handler handler) {
        this.owner = owner;
        this.path = path;
        this.callback = callback;
        this.handler = handler;
    }

    public void run() {
        try {
            SampleInfo sample;
            // Slot 18 resolves the path through SampleCache. Every other slot builds the sample
            // through SampleLookup.
            if(this.owner.slot == 18) {
                sample = SampleCache.loadSampleByPath(this.path);
            } else {
                sample = SampleLookup.createSampleFromPath(this.path);
            }

            // audioFile is set before decoding. If decoding throws, the holder keeps the new
            // audioFile while info keeps its earlier value.
            this.owner.pending.audioFile = sample;
            this.owner.pending.info = SampleCodec.loadSample(sample, this.callback);
            // autoPreview is a static browser setting. When it is on, the sample plays straight
            // from this worker thread.
            if(FileBrowserDialog.autoPreview) {
                this.owner.settingsTarget.play(this.owner.pending.info);
            }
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
