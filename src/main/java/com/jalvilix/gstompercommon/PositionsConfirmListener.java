/*
 * Handles OK in a bank picker owned by ReducedCopyDialogs. It reads and nulls secondSelection and
 * warns when it is empty. Otherwise it expands each bank to sixteen step indices and applies a
 * reduced copy directly on the calling thread, then shows the bank hints in a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.IndexSelectionAlt;

import java.util.ArrayList;

class PositionsConfirmListener implements DialogInterface.OnClickListener {

    final ReducedCopyDialogs host;
    final Resources resources;
    final int slot;
    final int[] values;
    final boolean enabled;

    PositionsConfirmListener(ReducedCopyDialogs host, Resources resources, int slot, int[] values, boolean enabled) {
        this.host = host;
        this.resources = resources;
        this.slot = slot;
        this.values = values;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        host.notifyCallback();
        ArrayList selection = host.secondSelection;
        // The list is taken and nulled, so each selection is used once.
        host.secondSelection = null;
        if (selection.isEmpty()) {
            Toast.makeText(host.activity, resources.getString(StringIds.noBanksSelected), Toast.LENGTH_LONG).show();
        } else {
            // every selected bank expands to its 16 consecutive indices
            int[] indices = new int[selection.size() * 16];
            // Banks 0 and 2 expand to 0 to 15, then 32 to 47.
            int pos = 0;
            for (int k = 0; k < selection.size(); ++k) {
                int intValue = (Integer) selection.get(k);
                for (int j = 0; j < 16; ++j)
                    indices[pos++] = (intValue * 16) + j;
            }
            StringBuffer buffer = new StringBuffer();
            for (int k = 0; k < selection.size(); ++k) {
                if (k > 0) buffer.append(',');
                buffer.append(BaseDialogHelper.getHint((Integer) selection.get(k)));
            }
            // This runs with no worker thread or progress display. The source slot and its
            // IndexSelectionAlt of values and enabled are set before reducedCopyToPatterns is
            // called with the expanded indices.
            host.audioEngine.beginEdit();
            host.audioEngine.setReducedCopySource(slot, new IndexSelectionAlt(values, enabled));
            host.audioEngine.reducedCopyToPatterns(indices);
            Toast.makeText(host.activity, resources.getString(StringIds.banksApplied, buffer.toString()), Toast.LENGTH_LONG).show();
        }
    }
}
