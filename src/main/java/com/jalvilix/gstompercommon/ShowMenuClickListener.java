/*
 * On each click, asks the tempo screen for its BPM preset dialog and shows it.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {

    final TempoScreenBase owner;

    ShowMenuClickListener(TempoScreenBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View src) {
        Dialog dialog = owner.createBpmPresetDialog();
        dialog.show();
    }
}
