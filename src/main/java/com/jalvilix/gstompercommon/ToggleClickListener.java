/*
 * Click listener whose only action is the owner's displayHelper.show call; it holds just the owner
 * reference.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Shows the settings panel.
 */
class ToggleClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    ToggleClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.displayHelper.show();
    }
}
