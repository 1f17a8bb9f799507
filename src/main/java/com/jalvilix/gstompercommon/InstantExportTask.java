/*
 * Starts an instant export on whatever thread runs it and reports back through a Handler. Code 0
 * carries the failure, and the done callback posts code 1.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.android.common.util.ExternalStorage;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.timing.Ticker;

class InstantExportTask implements Runnable {
    final StompHost owner;
    final ExportSettings sample;
    final Handler handler;

    InstantExportTask(StompHost owner, ExportSettings sample, Handler handler) {
        this.owner = owner;
        this.sample = sample;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The free external storage in megabytes is written into the settings before the
            // engine receives them.
            sample.samplesPerChannel = ExternalStorage.getFreeSpaceMb();
            owner.audioEngineRef.startExport(sample);
            // The sample timer starts only if startExport returned without throwing.
            owner.startSampleTimer(owner.recordingListener);
        } catch (Exception e) {
            // Any Exception is forwarded as obj with code 0, so the handler shows the error on its
            // own thread.
            Message completeMessage = new Message();
            completeMessage.what = 0;
            completeMessage.obj = e;
            handler.sendMessage(completeMessage);
        } finally {
            // The ticker is created in finally, so ExportTaskDoneCallback is set up on both the
            // success and the failure path.
            new Ticker(50, new ExportTaskDoneCallback(this));
        }
    }
}
