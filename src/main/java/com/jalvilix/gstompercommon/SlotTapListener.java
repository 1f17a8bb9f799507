/*
 * Click handler that starts the playback thread for its fixed slot, the same action
 * SlotButtonListener performs.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotTapListener implements View.OnClickListener
{
    final GstomperDialogs editor;
    final int slot;

    SlotTapListener(GstomperDialogs dialogs, int index)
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
