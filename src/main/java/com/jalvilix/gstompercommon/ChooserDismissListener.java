/*
 * Dismiss listener that clears the screen's linkDialog reference once the dialog goes away.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ChooserDismissListener implements DialogInterface.OnDismissListener {

    final BaseScreen owner;

    ChooserDismissListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.linkDialog = null;
    }

}
