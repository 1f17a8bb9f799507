/*
 * Click listener that opens the quit dialog through the owner's activity2 reference.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class TrackPadRunClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    TrackPadRunClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity2.showQuitDialog();
    }
}
