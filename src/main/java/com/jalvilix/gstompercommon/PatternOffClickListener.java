/*
 * Click handler for one index that calls the owner's setPatternState for the current mode, with
 * false as its second argument and false as its last.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternOffClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    PatternOffClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.setPatternState(owner.getModeIndex(), false, index, false);
    }
}
