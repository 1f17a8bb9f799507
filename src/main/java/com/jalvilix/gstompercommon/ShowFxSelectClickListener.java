/*
 * Asks the mixer screen for its FX select dialog on each click and shows it at once.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

class ShowFxSelectClickListener implements View.OnClickListener {

    final MixerScreenBase owner;

    ShowFxSelectClickListener(MixerScreenBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View src) {
        Dialog dialog = owner.createFxSelectDialog();
        dialog.show();
    }
}
