/*
 * Long-press listener that rebuilds the panel layout with masterSettingsId as the main screen and
 * returns true so the press is consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PadModeLongPressListener implements View.OnLongClickListener {
    final PolyGridScreen owner;

    PadModeLongPressListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.activity2.restoreLayoutSelection(BaseScreenFactory.masterSettingsId);
        return true;
    }
}
