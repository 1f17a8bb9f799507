/*
 * Dismiss listener for a MixerScreenBase host that sets its dialog2 field to null once the dialog
 * is dismissed, so the field stops referring to it.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissCListener implements DialogInterface.OnDismissListener {
    final MixerScreenBase host;
    DialogDismissCListener(MixerScreenBase host) {
        this.host = host;
    }
    public void onDismiss(DialogInterface d) {host.dialog2 = null;}
}
