/*
 * When the select-view dialog is dismissed, clears the screen's selectViewDialog field and has the
 * application remove its banner.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener7 implements DialogInterface.OnDismissListener {

    final BaseScreen owner;
    final GstBaseApplication application;

    DialogDismissListener7(BaseScreen owner, GstBaseApplication application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.selectViewDialog = null;

        application.removeBanner();
    }
}
