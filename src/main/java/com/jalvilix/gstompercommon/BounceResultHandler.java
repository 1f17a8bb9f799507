package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

/**
 * Receives messages for the owning dialogs object: what 0 carries a RuntimeException and shows an
 * error dialog, what 1 dismisses the progress bar, and any other code is ignored.
 */
class BounceResultHandler extends Handler {
    final GstomperDialogs owner;
    
    BounceResultHandler(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
         case 0:
             // The cast assumes the sender put a RuntimeException in obj for code 0.
             RuntimeException _re = (RuntimeException) msg.obj;
             BaseScreen.buildErrorDialog(owner.activity, "Unable to select bounced sample!", _re).
                 show();
             break;
            case 1:
             owner.progressBar.dismiss();
            break;
            default:
            break;
        }
    }
}
