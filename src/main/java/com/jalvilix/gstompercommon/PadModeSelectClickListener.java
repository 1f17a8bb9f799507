/*
 * Click listener that rebuilds the owner's panel layout through activity2.restoreLayoutSelection,
 * with mixerId as the main screen.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PadModeSelectClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    PadModeSelectClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity2.restoreLayoutSelection(BaseScreenFactory.mixerId);
    }
}
