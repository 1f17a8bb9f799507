/*
 * Cancel listener that tells the screen its dialog closed, skipped while the screen's audio engine
 * reports busy.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * CLASS: GainCancelListener
 */
class GainCancelListener implements DialogInterface.OnCancelListener {

    final BaseScreen owner;

    GainCancelListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!owner.audioEngineRef.busy) owner.onDialogClosed();
    }
}
