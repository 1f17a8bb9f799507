package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Toggles the owner's info panel.
 */
class ToggleClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    ToggleClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.infoPanel.toggle();
    }
}
