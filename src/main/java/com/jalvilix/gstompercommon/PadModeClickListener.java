/*
 * Click listener that rebuilds the owner's panel layout through activity2.restoreLayoutSelection,
 * with efxSettingsId as the main screen.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PadModeClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    PadModeClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity2.restoreLayoutSelection(BaseScreenFactory.efxSettingsId);
    }
}
