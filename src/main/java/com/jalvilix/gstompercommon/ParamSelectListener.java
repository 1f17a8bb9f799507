/*
 * Confirms a multi-choice parameter selection. When the dialog button is pressed, it takes the
 * owner's list of chosen indices and clears that field. It then either warns that nothing was
 * chosen or asks for confirmation, listing the chosen labels. On confirm, it hands the indices to
 * SelectionApplyListener3.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamSelectListener implements DialogInterface.OnClickListener {
    final String[] labels;
    final Resources resources;
    final MixerScreenBase owner; 

    ParamSelectListener(
        MixerScreenBase owner,
        String[] labels,
        Resources resources) {
        super();
        this.owner = owner;
        this.labels = labels;
        this.resources = resources;
    }

    public void onClick(
        DialogInterface dialog,
        int which) {
        ArrayList selected = owner.fxItems;
        // The owner field is nulled at once, so from here on the local reference is the only one
        // this method uses.
        owner.fxItems = null;
        if(selected.isEmpty()) {
            owner.dismissDialog2();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
        } else {
            // Unboxes the Integer entries into an int array for the confirm listener; for example,
            // a list [2, 7] becomes {2, 7}.
            int[] selectedIndices = new int[selected.size()];
            for(int i1 = 0; i1 < selected.size(); i1++) {
                selectedIndices[i1] = ((Integer) selected.get(i1)).intValue();
            }

            StringBuffer _tmp = new StringBuffer();
            for(int i1 = 0; i1 < selectedIndices.length ; i1++) {
                // Each label is preceded by a newline, so picks A and B give "\nA\nB" and the list
                // starts on its own line inside the message.
                _tmp.append('\n');
                _tmp.append(labels[selectedIndices[i1]]);
            }

            new MessageDialogBuilder(owner.activity).setTitle(
                    resources.getString(StringIds.selectedParamsTitle) + '?').setMessage(
                    resources.getString(StringIds.selectedParamsMessage, _tmp.toString())).setPositiveButton(
                    resources.getString(StringIds.confirmLabel), 
                    new SelectionApplyListener3(this, selectedIndices)).setNegativeButton(
                    resources.getString(StringIds.cancelLabel), 
                    ScreenBase.CANCEL_LISTENER).show();
        }
    }
}
