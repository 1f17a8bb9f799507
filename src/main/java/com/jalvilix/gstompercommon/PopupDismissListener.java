/*
 * Dismiss listener that clears the owner's setupDialog reference when the dialog closes, however
 * it was dismissed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    final PolyGridScreen owner;

    PopupDismissListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.setupDialog = null;
    }
}
