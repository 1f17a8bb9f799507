/*
 * Cancel handler for a slot dialog. It requests a thread stop, then stops playback of the slot.
 * Only when reset was passed as true does it set midiMode on the given part and commit the engine,
 * the same steps ChannelCancelListener takes.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.NoteGridPart;

class SlotCancelListener implements DialogInterface.OnCancelListener
{
    final GstomperDialogs editor;
    final int slot;
    final boolean resetOnCancel;
    final NoteGridPart channelState;

    SlotCancelListener(GstomperDialogs dialogs, int index, boolean reset, NoteGridPart state)
    {
        editor = dialogs;
        slot = index;
        resetOnCancel = reset;
        channelState = state;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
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
