/*
 * Browser callback for one slot that ignores the chosen path. It closes all dialogs, requests a
 * thread stop, starts slot playback, then resets the slot and commits the engine.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class ClearSlotLoadCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final int slot;

    ClearSlotLoadCallback(GstomperDialogs dialogs, int index)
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
    }
}
