/*
 * Click handler that opens the pattern set save dialog with the shared SoundFolders.checkExists
 * flag, whatever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class PlaybackClickListener implements View.OnClickListener
{
    final GstomperDialogs editor;

    PlaybackClickListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View v)
    {
        editor.showPatternSetSave(SoundFolders.checkExists);
    }
}
