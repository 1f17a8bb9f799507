/*
 * A long press opens the main screen's menu with GstomperDialogs.sPatternName, read at press time,
 * and returns true to consume the press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class QueueLongClickListener implements View.OnLongClickListener {

    final BaseScreen owner;

    QueueLongClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.mainScreen.showMenu(GstomperDialogs.sPatternName);
        return true;
    }
}
