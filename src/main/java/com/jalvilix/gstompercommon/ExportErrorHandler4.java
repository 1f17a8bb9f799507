/*
 * Receives results from the instant export start on the thread of its looper. Code 0 reports a
 * failed start, and code 1 shows the recording overlay.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.engine.ExportSettings;

class ExportErrorHandler4 extends Handler {
    final StompHost owner;
    final ExportSettings sample;

    ExportErrorHandler4(StompHost owner, ExportSettings sample) {
        this.owner = owner;
        this.sample = sample;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0 carries the exception in obj and is sent by InstantExportTask when starting
        // fails. Code 1 is sent by ExportTaskDoneCallback.
        switch (msg.what) {
            case 0:
                // The error dialog names the export target by passing the sample label to
                // describeSelection.
                BaseScreen.buildErrorDialog(owner.activity, "Unable to instant export " + owner.describeSelection(sample.label, 8, false, false, null, null) + "'!", (RuntimeException) msg.obj).show();
                // After an error, the timer is stopped and the overlay hidden so no recording
                // state stays visible.
                owner.stopSampleTimer();
                owner.hideInstantRecordingOverlay();
                break;
            case 1:
                owner.showInstantRecordingOverlay();
            default:
                break;
        }
    }
}
