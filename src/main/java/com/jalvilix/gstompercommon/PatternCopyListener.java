/*
 * Handles OK in the bank picker. It takes the checked bank numbers from
 * CopyDialogHelper.pickedGroups and warns when none are checked. Otherwise it expands each bank
 * into its sixteen step indices and runs the copy on a PatternCopyRunnable thread. Progress is
 * sized to the expanded step count, and PatternCopyResultHandler later shows the bank hints joined
 * by commas.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.SwitchGroup;

import java.util.ArrayList;

class PatternCopyListener implements DialogInterface.OnClickListener {

    final CopyDialogHelper owner;
    final Resources resources;
    final String label;
    final int index;
    final SwitchGroup options;
    final int[] values;

    PatternCopyListener(CopyDialogHelper owner, Resources resources, String label, int index, SwitchGroup options, int[] values) {
        this.owner = owner;
        this.resources = resources;
        this.label = label;
        this.index = index;
        this.options = options;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        owner.notifyCallback();
        ArrayList selection = owner.pickedGroups;
        // The list is taken and the shared field nulled, so each picker's selection is used once.
        owner.pickedGroups = null;
        if (selection.isEmpty()) {
            Toast.makeText(owner.activity, resources.getString(StringIds.noBanksSelected), Toast.LENGTH_LONG).show();
        } else {
            // every selected bank expands to its 16 consecutive indices
            int[] indices = new int[selection.size() * 16];
            // Indices are filled bank by bank in selection order. Banks 1 and 3 give 16 to 31,
            // then 48 to 63, which is 32 entries.
            int pos = 0;
            for (int n2 = 0; n2 < selection.size(); ++n2) {
                int intValue = (Integer) selection.get(n2);
                for (int j = 0; j < 16; ++j)
                    indices[pos++] = (intValue * 16) + j;
            }
            StringBuffer buffer = new StringBuffer();
            // The label lists bank hints, not the expanded step indices.
            for (n = 0; n < selection.size(); ++n) {
                if (n > 0) buffer.append(',');
                int intValue2 = (Integer) selection.get(n);
                buffer.append(BaseDialogHelper.getHint(intValue2));
            }
            // Progress counts steps rather than banks, so two banks give a maximum of 32.
            owner.resourceHelper.showProgress(indices.length);
            PatternCopyResultHandler resultHandler = new PatternCopyResultHandler(this,buffer);
            Thread thread = new Thread(new PatternCopyRunnable(this,indices,resultHandler));
            thread.setPriority(3);
            thread.start();
        }
    }

}
