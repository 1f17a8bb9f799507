/*
 * Click handler that opens the pattern file dialog for its fixed slot, passing
 * SoundFolders.checkExists as the second argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class SlotChannelClickListener implements View.OnClickListener
{
    final GstomperDialogs editor;
    final int slot;

    SlotChannelClickListener(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onClick(View view)
    {
        editor.showPatternFileDialog(slot, SoundFolders.checkExists);
    }
}
