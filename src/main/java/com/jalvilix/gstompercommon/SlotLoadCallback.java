/*
 * Browser callback that closes all dialogs, requests a thread stop, starts playback of the slot,
 * resets the slot and commits the engine. Unlike ClearSlotLoadCallback, it then stores the chosen
 * path in the static sSamplePath.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class SlotLoadCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final int slot;

    SlotLoadCallback(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onItemSelected(String path)
    {
        editor.closeAllDialogs();
        editor.requestThreadStop();
        editor.startPlayback(slot);
        editor.audioEngineRef.resetSlot(slot);
        editor.audioEngineRef.commit();
        GstomperDialogs.sSamplePath = path;
    }
}
