/*
 * Dismiss listener that sets the host's mEditMenuDialog field to null when the dialog closes, so
 * the field stops referring to a dismissed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissBListener implements DialogInterface.OnDismissListener {
    final GstomperDialogs host;
    DialogDismissBListener(GstomperDialogs host) {
        this.host = host;
    }
    public void onDismiss(DialogInterface d) {host.mEditMenuDialog = null;}
}
