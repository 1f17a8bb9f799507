/*
 * A long press opens the owner's latency dialog and returns true, so the press is consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ToggleLongClickListener implements View.OnLongClickListener {

    final BaseScreen owner;

    ToggleLongClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showLatencyDialog();
        return true;
    }
}
