/*
 * Turns load results into UI actions on the Handler's thread. Code 0 carries an exception in obj
 * and shows an error dialog naming the sample's path. Code 1 closes the edit menu, the process
 * dialog and the progress view. Any other code is ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

import com.jalvilix.audio.sample.SampleInfo;

class SampleLoadHandler extends Handler {
    final GstomperDialogs owner;
    final SampleInfo info;

    SampleLoadHandler(GstomperDialogs owner, SampleInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                BaseScreen.buildErrorDialog(owner.activity, "Unable to load Sample '" + info.path + "'!", (RuntimeException) msg.obj).show();
                break;

            case 1:
                owner.dismissEditMenu();
                owner.dismissProcessDialog();
                owner.progressView.dismiss();
                break;

            default:
                break;
        }
    }
}
