/*
 * Decides whether a browser path counts as a match. It does so by asking the host whether a file
 * already exists in the path's directory for any of the stored slots. Each slot's name is the
 * path's base name plus that slot's file suffix from the audio engine.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class    FileFilterCallback
implements PathFilter
{
    final StompHost owner;
    final int[] slotIndices;

    FileFilterCallback(StompHost owner, int[] slotIndices)
    {
        this.owner = owner;
        this.slotIndices = slotIndices;
    }

    //////////////////////////////
    //  PathFilter.accept()     //
    //////////////////////////////

    @Override
    public boolean accept(String path)
    {
        boolean found_match = false;
        // An empty slot array skips the loop, so every path is rejected.
        final int len = slotIndices.length;
        final String dirName = SoundFolders.getParentPath(path);
        final String baseName = SoundFolders.getBaseName(path);

        // Slots are tried in array order and the loop stops at the first hit; for slots {2, 5} it
        // checks base+suffix(2), and only if that is missing, base+suffix(5).
        for (int i=0; i<len; i++) {
            final int slotIndex = slotIndices[i];
            final String path_local = baseName+owner.audioEngineRef.getFileSuffix(slotIndex);
            if (owner.hasExistingFile(false, false, path_local, dirName,
                    14, null, null))
            {
                found_match = true;
                break;
            }
        }
        return found_match;
    }
}
