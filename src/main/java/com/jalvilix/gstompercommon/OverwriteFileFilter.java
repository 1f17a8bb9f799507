/*
 * Accepts a file browser path when hasExistingFile reports true for it, after splitting the path
 * into parent folder and base name and passing type 8 with the stored selection.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.PathFilter;

class OverwriteFileFilter implements PathFilter
{
    final GstomperDialogs dialogs;
    final boolean combined;
    final int[] trackIndices;
    final int[] voiceIndices;

    OverwriteFileFilter(GstomperDialogs dialogs, boolean combined, int[] trackIndices, int[] voiceIndices)
    {
        this.dialogs = dialogs;
        this.combined = combined;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
    }

    @Override
    public boolean accept(String item)
    {
        final String dir = SoundFolders.getParentPath(item);
        final String label = SoundFolders.getBaseName(item);

        // The sounds flag is false and the type 8, the same pair OverwriteMessageProvider2 uses to
        // describe this selection.
        return dialogs.hasExistingFile(combined, false, label, dir, 8, trackIndices, voiceIndices);
    }
}
