/*
 * Supplies the text of the overwrite question for a browser path. The host describes what that
 * path and the stored slots select, and the result is wrapped as "Overwrite existing … ?".
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class    OverwriteMessageProvider
implements PathTransformer
{
    final StompHost owner;
    final int[] slotIndices;

    OverwriteMessageProvider(StompHost owner, int[] slotIndices)
    {
        this.owner = owner;
        this.slotIndices = slotIndices;
    }

    ///////////////////////////////////
    //  PathTransformer.transform()  //
    ///////////////////////////////////

    @Override
    public String    transform(String path)
    {
        // The result is this literal prefix, the host's description of the path and slots, and a
        // trailing "?".
        return "Overwrite existing " + owner.describeSelection(path, 14, false, false, slotIndices, null) + "?";
    }
}
