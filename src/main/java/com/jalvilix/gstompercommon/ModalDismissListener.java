/*
 * Dismiss listener that clears the editor's pitchBendDialog reference once that dialog has been
 * dismissed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * CLASS: ModalDismissListener
 */

class ModalDismissListener implements DialogInterface.OnDismissListener {

    final SynthEditorDialogs owner;

    ModalDismissListener(SynthEditorDialogs owner) {

        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.pitchBendDialog = null;
    }
}
