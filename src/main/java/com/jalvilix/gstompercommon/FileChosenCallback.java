/*
 * Handles a path picked in the file browser. It calls the host's closeAllDialogs, splits the path
 * into base name and parent directory, and passes both with the stored slot indices to
 * exportSelectedTracks.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class    FileChosenCallback
implements ItemSelectListener
{
    final StompHost owner;
    /**
     * Passed unchanged to the export call, so the export covers exactly the slots chosen when this
     * callback was built.
     */
    final int[] slotIndices;

    FileChosenCallback(StompHost owner, int[] slotIndices)
    {
        this.owner = owner;
        this.slotIndices = slotIndices;
    }

    /////////////////////////////////////////
    // ItemSelectListener.onItemSelected() //
    /////////////////////////////////////////

    @Override
    public void onItemSelected(final String path)
    {
        // Dialogs are closed before the export starts, not after it.
        owner.closeAllDialogs();

        final String baseName = SoundFolders.getBaseName(path);
        final String dirName = SoundFolders.getParentPath(path);
        owner.exportSelectedTracks(baseName, dirName, slotIndices);
    }
}
