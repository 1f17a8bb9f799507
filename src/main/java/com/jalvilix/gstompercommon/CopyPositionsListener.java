/*
 * Handles OK in the patch picker. It takes the checked patch indices from
 * CopyDialogHelper.pickedItems and shows a toast when none are checked. Otherwise it starts a
 * background CopyRunnable that copies to those indices while a progress display counts the
 * targets. CopyResultHandler, built here with the comma-joined patch names, shows the completion
 * toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.SwitchGroup;

import java.util.ArrayList;

class CopyPositionsListener implements DialogInterface.OnClickListener {

    final CopyDialogHelper owner;
    final Resources resources;
    final String label;
    final int index;
    final SwitchGroup options;
    final int[] values;

    CopyPositionsListener(CopyDialogHelper owner, Resources resources, String label, int index, SwitchGroup options, int[] values) {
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
        ArrayList selection = owner.pickedItems;
        // The shared list is taken and nulled, so each selection is used once and a new picker
        // must create a new list.
        owner.pickedItems = null;
        if (selection.isEmpty()) {
            Toast.makeText(owner.activity, resources.getString(StringIds.noPatchesSelected), Toast.LENGTH_LONG).show();
        } else {
            int[] indices = new int[selection.size()];
            for (int j = 0; j < selection.size(); ++j) {
                indices[j] = (Integer) selection.get(j);
            }
            // Names are joined with commas and no spaces, in the order the rows appear, for the
            // completion toast.
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < indices.length; ++j) {
                if (j > 0) buffer.append(',');
                int i = indices[j];
                buffer.append(BaseDialogHelper.getMessage(i));
            }
            // The progress maximum equals the number of targets, matching the single-unit advances
            // made by CopyProgressCallback.
            owner.resourceHelper.showProgress(selection.size());
            CopyResultHandler resultHandler = new CopyResultHandler(this,buffer);
            Thread thread = new Thread(new CopyRunnable(this,indices,resultHandler));
            // Priority 3 is below Thread.NORM_PRIORITY (5), so the copy runs at lower priority
            // than a normal thread.
            thread.setPriority(3);
            thread.start();
        }
    }

}
