/*
 * Confirm-button handler of an effect-selection dialog. It consumes the owner's fxList. If nothing
 * is chosen, it closes the overlay and shows a toast. Otherwise it lists the chosen effect names
 * in a confirmation whose OK button passes the positions to ParamApplyActionC to reset them.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamConfirmDialogC implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final String[] effectNames;
    final Resources resources;

    ParamConfirmDialogC(MixerPage owner, String[] effectNames, Resources resources)
    {
        this.owner = owner;
        this.effectNames = effectNames;
        this.resources = resources;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        ArrayList<Integer> rasterIndices = owner.fxList;
        // The owner's field is nulled as soon as it is read, so this selection is used once. The
        // field must be non-null on entry.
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

            // Joins the chosen names with a leading newline each, for example "\nA\nC" for
            // positions 0 and 2. This feeds the message template.
            StringBuffer msg = new StringBuffer();
            for (int p = 0; p < effectIndices.length; p++)
            {
                msg.append('\n').append(effectNames[effectIndices[p]]);
            }

            new MessageDialogBuilder(owner.activity)
                .setTitle(resources.getString(StringIds.confirmTitleC) + "?")
                .setMessage(resources.getString(StringIds.confirmMessageC, msg.toString()))
                .setPositiveButton(resources.getString(StringIds.okLabel), new ParamApplyActionC(this, effectIndices))
                .setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
                .show();
        }
    }
}
