/*
 * Clears the owner's mSampleMenuDialog reference when that dialog is dismissed, so the owner no
 * longer holds the closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener13 implements DialogInterface.OnDismissListener {

    final GstomperDialogs owner;

    DialogDismissListener13(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.mSampleMenuDialog = null;
    }
}
