package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

/**
 * Opens the sound settings for this index, with the checkExists setting.
 */
class SoundSettingsClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    SoundSettingsClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.showSoundSettingsDialog(index, SoundFolders.checkExists);
    }
}
