/*
 * Browser callback that always loads the chosen file into its slot with the last flag set.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileSelectCallback implements ItemSelectListener
{
    final GstomperDialogs editor;
    final int slot;

    FileSelectCallback(GstomperDialogs dialogs, int index)
    {
        editor = dialogs;
        slot = index;
    }

    @Override
    public void onItemSelected(String path)
    {

        // A null pendingPath stays null. For example, picking "b" while "a" is pending stores "b"
        // and stops the thread, but with nothing pending the pick only loads.
        if ((editor.pendingPath != null) && (!editor.pendingPath.equals(path)))
        {
            editor.pendingPath = path;
            editor.requestThreadStop();
        }
        editor.startSampleLoad(path, slot, true);
    }
}
