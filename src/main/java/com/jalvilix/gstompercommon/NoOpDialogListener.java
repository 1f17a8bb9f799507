/*
 * A dialog button handler that does nothing, so pressing the button only lets the dialog close in
 * the platform's default way.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final SettingsPanel owner;

    NoOpDialogListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing here.
    }

}
