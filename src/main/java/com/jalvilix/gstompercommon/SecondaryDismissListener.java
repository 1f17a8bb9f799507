/*
 * Dismiss listener that clears the editor's modWheelDialog reference once that dialog has been
 * dismissed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * CLASS: SecondaryDismissListener
 */

class SecondaryDismissListener implements DialogInterface.OnDismissListener {

    final SynthEditorDialogs owner;

    SecondaryDismissListener(SynthEditorDialogs owner) {

        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.modWheelDialog = null;
    }
}
