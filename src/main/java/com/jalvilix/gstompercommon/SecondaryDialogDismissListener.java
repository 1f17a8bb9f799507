/*
 * When its dialog is dismissed, clears the screen's selectViewAltDialog field and has the
 * application remove its banner, as is done for the select-view dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SecondaryDialogDismissListener implements DialogInterface.OnDismissListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    SecondaryDialogDismissListener(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        owner.selectViewAltDialog = null;

        application.removeBanner();
    }
}
