/*
 * Click handler for one index that makes the same call as PatternOnClickListener: setPatternState
 * for the owner's current mode with true, the index and false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternOnSecondClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    PatternOnSecondClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.setPatternState(owner.getModeIndex(), true, index, false);
    }
}
