/*
 * Click handler for one index that calls the owner's setPatternState for the current mode, with
 * true as its second argument and false as its last.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternOnClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    PatternOnClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.setPatternState(owner.getModeIndex(), true, index, false);
    }
}
