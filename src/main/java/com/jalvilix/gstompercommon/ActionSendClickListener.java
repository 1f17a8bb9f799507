/*
 * Click handler that requests a refresh from the editor dialogs, then opens the main screen's
 * sample save view for the index given at construction.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

/**
 * CLASS: ActionSendClickListener
 */

class ActionSendClickListener implements View.OnClickListener {

    final SynthEditorDialogs owner;
    final int index;

    ActionSendClickListener(SynthEditorDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.requestRefresh();
        owner.mainScreen.showSampleSave(index);
    }
}
