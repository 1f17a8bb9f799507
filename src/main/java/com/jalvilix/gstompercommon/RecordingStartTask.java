/*
 * Finishes a running recording and saves it, reporting to a Handler. Code 0 carries a failure, and
 * the stop callback posts code 1 after the ticker fires.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

class RecordingStartTask implements Runnable {
    final StompHost owner;
    final ExportSettings sample;
    final Handler handler;

    RecordingStartTask(StompHost owner, ExportSettings sample, Handler handler) {
        this.owner = owner;
        this.sample = sample;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            RecordingProgressListener pl = new RecordingProgressListener(this);
            // The timer is stopped before the save so it no longer runs while the file is written.
            owner.stopSampleTimer();
            // The progress listener must be installed before finishExport so the engine's progress
            // reaches the host's bar.
            owner.audioEngineRef.setProgressListener(pl);
            // The save uses the label and folder already stored on the settings object.
            owner.finishExport(sample.label, sample.folder, false, null, null);
        } catch (Exception e) {
            Message completeMessage = new Message();
            completeMessage.what = 0;
            completeMessage.obj = e;
            handler.sendMessage(completeMessage);
        } finally {
            // Created in finally, so RecordingStopCallback is scheduled after both success and
            // failure. This ticker is given 500, where the instant start uses 50.
            new Ticker(500, new RecordingStopCallback(this));
        }
    }
}
