/*
 * Confirm-button handler of a parameter-selection dialog backed by an EventBuffer. It consumes the
 * owner's effectList. If nothing is chosen, it closes the info dialog with a toast. Otherwise it
 * shows the chosen labels from paramSet.strings in a confirmation whose OK button hands the
 * positions to ParamApplyActionE, which writes the default step count.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamConfirmDialogE implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final EventBuffer paramSet;
    final Resources resources;

    ParamConfirmDialogE(MixerPage owner, EventBuffer paramSet, Resources resources)
    {
        this.owner = owner;
        this.paramSet = paramSet;
        this.resources = resources;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, final int which)
    {
        ArrayList<Integer> rasterIndices = owner.effectList;
        // Reading and clearing the owner's list together ties this selection to one confirmation.
        // The list must be non-null on entry.
        owner.effectList = null;
        if (rasterIndices.isEmpty())
        {
            owner.dismissInfo();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
        }
        else
        {
            int[] paramIndices = new int[rasterIndices.size()];
            for (int i = 0; i < rasterIndices.size(); i++)
            {
                paramIndices[i] = rasterIndices.get(i);
            }

            // One line per chosen label; for example, positions 0 and 4 give "\n" + strings[0] +
            // "\n" + strings[4].
            StringBuffer msg = new StringBuffer();
            for (int p = 0; p < paramIndices.length; p++)
            {
                msg.append('\n').append(paramSet.strings[paramIndices[p]]);
            }

            new MessageDialogBuilder(owner.activity)
                    .setTitle(resources.getString(StringIds.confirmTitleB) + "?")
                    .setMessage(resources.getString(StringIds.confirmMessageB, msg.toString()))
                    .setPositiveButton(resources.getString(StringIds.okLabel), new ParamApplyActionE(this, paramIndices))
                    .setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
                    .show();
        }
    }
}
