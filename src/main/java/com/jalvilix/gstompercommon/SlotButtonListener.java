/*
 * Click handler that starts the playback thread for the slot index given at construction.
 * SlotTapListener does the same.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotButtonListener implements View.OnClickListener
{
    final GstomperDialogs editor;
    final int slot;

    SlotButtonListener(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onClick(View view)
    {
        editor.startPlaybackThread(slot);
    }
}
