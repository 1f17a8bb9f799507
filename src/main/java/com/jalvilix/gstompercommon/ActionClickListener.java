/*
 * Click listener that asks the owning PolyGridScreen to show its setup dialog; it keeps no other
 * state.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    ActionClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showSetupDialog();
    }
}
