/*
 * Browser callback that always loads the chosen wave file into its slot with the last flag set.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class WaveFileSelectCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final int slot;

    WaveFileSelectCallback(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onItemSelected(String path)
    {
        // A null pendingName is left null. For example, choosing "y" while "x" is pending replaces
        // it and stops the thread first.
        if ((editor.pendingName != null) && (!editor.pendingName.equals(path)))
        {
            editor.pendingName = path;
            editor.requestThreadStop();
        }
        editor.startSampleLoad(path, slot, true);
    }
}
