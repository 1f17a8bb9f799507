/*
 * Click handler for one sound index that opens the owner's load-sound chooser for the owner's
 * current mode, passing SoundFolders.checkExists as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class LoadSoundClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    LoadSoundClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.showLoadSoundChooser(owner.getModeIndex(), index, SoundFolders.checkExists);
    }
}
