/*
 * Confirm-button handler of an effect-selection dialog. It consumes the owner's fxList. If the
 * list is empty, it closes the overlay with a toast. Otherwise it asks for confirmation with the
 * chosen effect names listed, and on OK passes the positions to ParamApplyActionB, which applies
 * the default step count.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamConfirmDialogB implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final String[] effectNames;
    final Resources resources;

    ParamConfirmDialogB(MixerPage owner, String[] effectNames, Resources resources)
    {
        this.owner = owner;
        this.effectNames = effectNames;
        this.resources = resources;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        ArrayList<Integer> rasterIndices = owner.fxList;
        // Clearing the owner's field right after reading it means the same selection cannot be
        // applied twice. fxList must be non-null here.
        owner.fxList = null;
        if (rasterIndices.isEmpty())
        {
            owner.dismissOverlay();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
        }
        else
        {
            int[] effectIndices = new int[rasterIndices.size()];
            for (int i = 0; i < rasterIndices.size(); i++)
            {
                effectIndices[i] = rasterIndices.get(i);
            }

            // Builds one line per chosen name, for example "\nA\nC" for positions 0 and 2. This
            // text is inserted into the confirmation message.
            StringBuffer msg = new StringBuffer();
            for (int p = 0; p < effectIndices.length; p++)
            {
                msg.append('\n').append(effectNames[effectIndices[p]]);
            }

            new MessageDialogBuilder(owner.activity)
                .setTitle(resources.getString(StringIds.confirmTitleB) + "?")
                .setMessage(resources.getString(StringIds.confirmMessageB, msg.toString()))
                .setPositiveButton(resources.getString(StringIds.okLabel), new ParamApplyActionB(this, effectIndices))
                .setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
                .show();
        }
    }
}
