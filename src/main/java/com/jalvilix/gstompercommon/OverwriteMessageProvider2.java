/*
 * Builds the question shown for a path by wrapping describeSelection with type 8, the sounds flag
 * false, and the stored combined flag and indices.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwriteMessageProvider2 implements PathTransformer
{
    final GstomperDialogs dialogs;
    final boolean combined;
    final int[] trackIndices;
    final int[] voiceIndices;

    OverwriteMessageProvider2(GstomperDialogs dialogs, boolean combined, int[] trackIndices, int[] voiceIndices)
    {
        this.dialogs = dialogs;
        this.combined = combined;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
    }

    @Override
    public String transform(String path)
    {
        // The whole path is passed as the label here, whereas OverwriteFileFilter passes only the
        // base name.
        return "Overwrite existing " + dialogs.describeSelection(path, 8, combined, false, trackIndices, voiceIndices) + "?";
    }
}
