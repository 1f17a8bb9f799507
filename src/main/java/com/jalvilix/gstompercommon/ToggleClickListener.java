package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Opens the main screen's menu.
 */
class ToggleClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    ToggleClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mainScreen.showMenu(null);
    }
}
