/*
 * Confirm handler for a parameter selection dialog. It takes the selected indexes the owner
 * collected and warns when none were chosen; otherwise it opens a second confirmation listing the
 * chosen names, whose positive button hands the indexes to ModeSelectDialogListener.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

/**
 * CLASS: SelectionConfirmListener
 */

class SelectionConfirmListener implements DialogInterface.OnClickListener {

    final MixerScreenBase owner;
    final String[] names;
    final Resources resources;
    final Curve paramSet;

    SelectionConfirmListener(MixerScreenBase owner, String[] names, Resources resources, Curve paramSet) {
        this.owner = owner;
        this.names = names;
        this.resources = resources;
        this.paramSet = paramSet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is taken and the owner's field is cleared to null before use, so this handler
        // now owns the selection. fxItems must be non-null and hold Integer indexes into names.
        ArrayList temp = owner.fxItems;
        owner.fxItems = null;
        if (temp.isEmpty()) {
            owner.dismissDialog2();
            Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
        } else {
            int[] selections = new int[temp.size()];
            for (int i=0; i<temp.size(); i++) selections[i] = (Integer)temp.get(i);
            StringBuffer msg = new StringBuffer();
            // Each name goes on its own line after a leading newline; for example, selections [2,
            // 5] give "\n" + names[2] + "\n" + names[5].
            for (int i=0; i<selections.length; i++) {
                msg.append('\n');
                msg.append(names[selections[i]]);
            }
            new MessageDialogBuilder(owner.activity2)
                    .setTitle(resources.getString(StringIds.confirmTitle)+"?")
                    .setMessage(resources.getString(StringIds.confirmMessage, msg.toString()))
                    .setPositiveButton(resources.getString(StringIds.confirm), new ModeSelectDialogListener(this, selections))
                    .setNegativeButton(resources.getString(StringIds.cancel), ScreenBase.CANCEL_LISTENER)
                    .show();
        }
    }
}
