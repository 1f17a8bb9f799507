/*
 * Click handler that opens the sound settings dialog for the engine's current pattern index,
 * passing the shared SoundFolders.checkExists flag through unchanged.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class ChannelClickListener implements View.OnClickListener
{
    final GstomperDialogs editor;

    ChannelClickListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View buttonView)
    {
        editor.showSoundSettingsDialog(editor.audioEngineRef.getPatternIndexValue(), SoundFolders.checkExists);
    }
}
