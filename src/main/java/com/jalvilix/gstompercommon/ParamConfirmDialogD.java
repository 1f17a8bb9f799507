/*
 * Confirm-button handler of a parameter-selection dialog backed by an EventBuffer. It consumes the
 * owner's effectList. If the list is empty, it closes the info dialog with a toast. Otherwise it
 * lists the chosen parameter labels from paramSet.strings in a confirmation. On OK,
 * ParamApplyActionD maps those positions through paramSet.codes and applies the target curve.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

class ParamConfirmDialogD implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final EventBuffer paramSet;
    final Resources resources;
    final Curve target;

    ParamConfirmDialogD(MixerPage owner, EventBuffer paramSet, Resources resources, Curve target)
    {
        this.owner = owner;
        this.paramSet = paramSet;
        this.resources = resources;
        this.target = target;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, final int which)
    {
        ArrayList<Integer> rasterIndices = owner.effectList;
        // The selection is taken and the owner's field cleared together, so each selection is
        // applied at most once. effectList must be non-null here.
        owner.effectList = null;
        if (rasterIndices.isEmpty())
        {
            owner.dismissInfo();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Positions keep the ascending order in which the selection listener collected them.
            int[] paramIndices = new int[rasterIndices.size()];
            for (int i = 0; i < rasterIndices.size(); i++)
            {
                paramIndices[i] = rasterIndices.get(i);
            }

            // Labels come from paramSet.strings at the same positions. For example, positions 1
            // and 3 produce "\n" + strings[1] + "\n" + strings[3].
            StringBuffer msg = new StringBuffer();
            for (int p = 0; p < paramIndices.length; p++)
            {
                msg.append('\n').append(paramSet.strings[paramIndices[p]]);
            }

            new MessageDialogBuilder(owner.activity)
                    .setTitle(resources.getString(StringIds.confirmTitleA) + "?")
                    .setMessage(resources.getString(StringIds.confirmMessageA, msg.toString()))
                    .setPositiveButton(resources.getString(StringIds.okLabel), new ParamApplyActionD(this, paramIndices))
                    .setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
                    .show();
        }
    }
}
