/*
 * Dismiss listener that sets the host's mSetupDialog field to null when the dialog closes, so the
 * field stops referring to a dismissed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissAListener implements DialogInterface.OnDismissListener {
    final GstomperDialogs host;
    DialogDismissAListener(GstomperDialogs host) {
        this.host = host;
    }
    public void onDismiss(DialogInterface d) {host.mSetupDialog = null;}
}
