/*
 * A long press opens the owning screen's settings dialog and returns true, which marks the press
 * as consumed so no click follows it.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionLongClickListener implements View.OnLongClickListener {

    final BaseScreen owner;

    ActionLongClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showSettingsDialog();
        return true;
    }
}
