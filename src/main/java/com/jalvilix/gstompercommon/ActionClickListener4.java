/*
 * Click handler that requests a refresh from the editor dialogs, then starts playback on the main
 * screen for the index fixed at construction.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * CLASS: ActionClickListener4
 */

class ActionClickListener4 implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final int index;

    ActionClickListener4(SynthEditorDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.requestRefresh();
        owner.mainScreen.startPlayback(index);
    }
}
