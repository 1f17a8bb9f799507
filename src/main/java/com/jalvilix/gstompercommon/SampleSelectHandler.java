/*
 * Receives completion messages from background sample work. Code 0 carries an exception and shows
 * an error dialog on the owner's activity, code 1 dismisses the owner's progress bar, and any
 * other code is ignored.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class SampleSelectHandler extends Handler {
    final GstomperDialogs owner;

    SampleSelectHandler(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                BaseScreen.buildErrorDialog(owner.activity, "Unable to select saved sample!", (RuntimeException) msg.obj).show();
                break;

            case 1:
                owner.progressBar.dismiss();
                break;

            default:
                break;
        }
    }
}
