/*
 * Captures the dialogs owner and a slot index so the play dialog can be opened later by whatever
 * runs it, for example a posted message.
 */
package com.jalvilix.gstompercommon;

/**
 * Shows the demo playback dialog of a slot on the UI thread.
 */
class PlayDialogRunnable implements Runnable
{
    final GstomperDialogs editor;
    final int slot;

    PlayDialogRunnable(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void run()
    {
        editor.showPlayDialog(slot);
    }
}
