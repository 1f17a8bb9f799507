/*
 * Turns off the host's edit mode when a dialog button is clicked.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final StompHost owner;

    CancelClickListener(StompHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any button this listener is attached to, since which is not checked.
        owner.setEditMode(false);
    }
}
