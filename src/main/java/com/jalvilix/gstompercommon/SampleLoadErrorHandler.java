/*
 * Receives SampleLoadTask's messages on the thread that created it. A what of 0 shows an error
 * dialog naming the file, with the exception in obj. A what of 1, sent after every attempt,
 * dismisses the progress bar. Other values are ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class SampleLoadErrorHandler extends Handler {
    final String fileName;
    final LoadSampleFileListener owner;

    SampleLoadErrorHandler(LoadSampleFileListener owner, String path) {
        this.owner = owner;
        fileName = path;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                BaseScreen.buildErrorDialog(owner.owner.activity2,
                        "Unable to load Sample '" + fileName + "'!",
                        (RuntimeException) msg.obj).show();
                break;
            case 1:
                owner.owner.progressBar.dismiss();
                break;
        }
    }
}
