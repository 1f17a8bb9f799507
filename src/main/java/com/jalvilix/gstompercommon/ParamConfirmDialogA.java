/*
 * Confirm-button handler of an effect-selection dialog. It takes the positions gathered in the
 * owner's fxList. If none are chosen, it closes the overlay and shows a toast. Otherwise it lists
 * the chosen effect names in a second confirmation. On OK that confirmation hands the positions
 * and newCurve to ParamApplyActionA, and the negative button uses ScreenBase.CANCEL_LISTENER.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

class ParamConfirmDialogA implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final String[] effectNames;
    final Resources resources;
    final Curve newCurve;

    ParamConfirmDialogA(MixerPage owner, String[] effectNames, Resources resources, Curve newCurve)
    {
        this.owner = owner;
        this.effectNames = effectNames;
        this.resources = resources;
        this.newCurve = newCurve;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        ArrayList<Integer> rasterIndices = owner.fxList;
        // The selection is taken and the owner's field cleared in one step, so each selection is
        // used once. fxList must be non-null when this runs.
        owner.fxList = null;
        if (rasterIndices.isEmpty())
        {
            owner.dismissOverlay();
            Toast.makeText(owner.activity, "No Parameter selected", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Copies the boxed positions into an int array, which keeps the order they were
            // collected in.
            int[] effectIndices = new int[rasterIndices.size()];
            for (int i = 0; i < rasterIndices.size(); i++)
            {
                effectIndices[i] = rasterIndices.get(i);
            }

            // Each name goes on its own line. For example, positions 0 and 2 with effectNames {A,
            // B, C} give "\nA\nC", which is filled into the confirm message template.
            StringBuffer msg = new StringBuffer();
            for (int p = 0; p < effectIndices.length; p++)
            {
                msg.append('\n').append(effectNames[effectIndices[p]]);
            }

            new MessageDialogBuilder(owner.activity)
                .setTitle(resources.getString(StringIds.confirmTitleA) + "?")
                .setMessage(resources.getString(StringIds.confirmMessageA, msg.toString()))
                .setPositiveButton(resources.getString(StringIds.okLabel), new ParamApplyActionA(this, effectIndices))
                .setNegativeButton(resources.getString(StringIds.cancelLabel), ScreenBase.CANCEL_LISTENER)
                .show();
        }
    }
}
