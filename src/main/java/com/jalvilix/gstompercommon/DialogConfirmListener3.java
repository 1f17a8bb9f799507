/*
 * Dialog button handler that reports the dialog as closed to the screen, but only while the
 * screen's audio engine is not busy.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * CLASS: DialogConfirmListener3
 */
class DialogConfirmListener3 implements DialogInterface.OnClickListener {

    final BaseScreen owner;

    DialogConfirmListener3(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.audioEngineRef.busy) owner.onDialogClosed();
    }
}
