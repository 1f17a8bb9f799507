/*
 * Handles the cancel of a dialog tied to one slot. It asks the running thread to stop and stops
 * playback of the slot. Only when it was built with reset set to true does it set midiMode on the
 * given part and commit the engine.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.NoteGridPart;

class ChannelCancelListener implements DialogInterface.OnCancelListener
{
    final GstomperDialogs editor;
    final int slot;
    final boolean resetOnCancel;
    final NoteGridPart channelState;

    ChannelCancelListener(GstomperDialogs dialogs, int index, boolean reset, NoteGridPart state)
    {
        editor = dialogs;
        slot = index;
        resetOnCancel = reset;
        channelState = state;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        editor.requestThreadStop();
        editor.stopPlayback(slot);
        if (resetOnCancel)
        {
            channelState.midiMode = true;
            editor.audioEngineRef.commit();
        }
    }
}
