/*
 * First of two steps in a sub-parameter change. It takes the positions gathered in the owner's
 * insertFxItems, then either reports that nothing was picked or asks the user to confirm the named
 * parameters. On confirm, ParamSelectionApplyListener applies them and reads back this object's
 * mode, index and curve through its package-visible fields.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.curve.Curve;

import java.util.ArrayList;

class ParamSelectionConfirmListener implements DialogInterface.OnClickListener
{
    final PatchEditorActivity owner;
    final String[] names;
    final Resources resources;
    final int mode;
    final int index;
    final Curve curve;

    ParamSelectionConfirmListener(PatchEditorActivity owner, String[] names, Resources resources, int mode, int index, Curve curve)
    {
        this.owner = owner;
        this.names = names;
        this.resources = resources;
        this.mode = mode;
        this.index = index;
        this.curve = curve;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // The shared list is taken and the owner's field is set to null, so each selection is used
        // once. The field must be non-null when this runs.
        ArrayList selectedList = owner.insertFxItems;
        owner.insertFxItems = null;
        // With nothing selected, the send dialog is closed and a toast is shown, and no
        // confirmation follows.
        if (selectedList.isEmpty())
        {
            owner.dismissSendDialog();
            Toast.makeText(owner.activity2, "No Parameter selected",
                    Toast.LENGTH_LONG).show();
        } else
        {
            // The boxed positions are copied into a new int array that the apply listener keeps.
            // Each position also indexes names below, so it must be a valid index into that array.
            final int[] items = new int[selectedList.size()];
            for (int i = 0; i < selectedList.size(); i++)
            {
                items[i] = (Integer) selectedList.get(i);
            }
            // Each chosen name is preceded by a newline, so every parameter sits on its own line
            // in the formatted message.
            StringBuffer paramNamesBuf = new StringBuffer();
            for (int i = 0; i < items.length; i++)
            {
                paramNamesBuf.append('\n');
                paramNamesBuf.append(names[items[i]]);
            }

            // The title gets a question mark. Cancel uses the shared ScreenBase listener, so only
            // the confirm button applies the change.
            new MessageDialogBuilder(owner.activity2)
                    .setTitle(resources.getString(StringIds.subParamConfirmTitle) + "?")
                    .setMessage(resources.getString(StringIds.subParamConfirmMessage, paramNamesBuf.toString()))
                    .setPositiveButton(resources.getString(StringIds.confirmButton),
                            new ParamSelectionApplyListener(this, items))
                    .setNegativeButton(resources.getString(StringIds.cancelButton),
                            ScreenBase.CANCEL_LISTENER).show();
        }
    }
}
