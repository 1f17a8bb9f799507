/*
 * On each click, asks the tempo screen for its BPM dialog and shows it at once.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

class ShowSecondMenuClickListener implements View.OnClickListener {

    final TempoScreenBase owner;

    ShowSecondMenuClickListener(TempoScreenBase owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View src) {
        Dialog dialog = owner.createBpmDialog();
        dialog.show();
    }
}
