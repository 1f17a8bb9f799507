/*
 * Clears the owner's mMainDialog reference whenever a dialog is dismissed, so the owner stops
 * pointing at it.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener16 implements DialogInterface.OnDismissListener {
    final GstomperDialogs owner;
    
    DialogDismissListener16(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialog) {
        owner.mMainDialog = null;
    }
}
