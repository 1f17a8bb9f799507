/*
 * Builds the confirmation text shown before an existing file is overwritten. The slot given at
 * construction decides which slots the description includes.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.gstompercommon.filebrowser.PathTransformer;

class OverwriteConfirmMessageProvider implements PathTransformer {
    final StompHost owner;
    /**
     * A value of -1 means no slot.
     */
    final int slot;
    final Resources resources;

    OverwriteConfirmMessageProvider(StompHost owner, int slot, Resources resources) {
        this.owner = owner;
        this.slot = slot;
        this.resources = resources;
    }

    @Override
    public String transform(String path) {
        // For example, slot 4 gives {4}, while -1 gives an empty array, so no slot is passed to
        // describeSelection.
        int[] allSlots = (-1 == slot) ? new int[0] : new int[]{slot};
        int[] noSlots = new int[0];
        StringBuffer sb = new StringBuffer();
        // The description of the target comes from the host's describeSelection, called with the
        // path and a fixed mode of 10.
        sb.append("Overwrite existing ").append(this.owner.describeSelection(path, 10, true, false, allSlots, noSlots)).append("?");
        sb.append("\n\n").append(resources.getString(StringIds.confirmNoteFormat, resources.getString(StringIds.overwriteConfirmNote)));
        return sb.toString();
    }
}
