/*
 * Click handler that opens the load sound chooser for the current mode index and the engine's
 * current pattern index, passing SoundFolders.checkExists along.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.library.SoundFolders;

class PatchReloadListener implements View.OnClickListener
{
    final GstomperDialogs editor;

    PatchReloadListener(GstomperDialogs dialogs)
    {
        editor = dialogs;
    }

    @Override
    public void onClick(View buttonView)
    {
        editor.showLoadSoundChooser(editor.getModeIndex(), editor.audioEngineRef.getPatternIndexValue(), SoundFolders.checkExists);
    }
}
