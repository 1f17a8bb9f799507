/*
 * Handles messages from a sample-loading thread on the thread that created it. Message 0 shows an
 * error dialog naming the path, and message 1 dismisses the progress bar.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class LoadResultHandler extends Handler {
    final String path;
    final LoadSampleAction owner;

    LoadResultHandler(LoadSampleAction owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                BaseScreen.buildErrorDialog(this.owner.editor.activity2, "Unable to load Sample '" + this.path + "'!", (RuntimeException)msg.obj).show();
                break;
            // SampleLoader sends this message from its finally block, so the progress bar is
            // dismissed after a failure too.
            case 1:
                this.owner.editor.progressBar.dismiss();
        }

    }
}
