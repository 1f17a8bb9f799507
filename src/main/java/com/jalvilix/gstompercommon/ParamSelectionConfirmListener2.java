/*
 * First of two steps in changing sub-parameters to a default. It takes the positions gathered in
 * the owner's insertFxItems, then either reports that nothing was picked or asks the user to
 * confirm the named parameters. On confirm, ParamSelectionApplyListener2 applies them and reads
 * back this object's mode and index.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;

import java.util.ArrayList;

class ParamSelectionConfirmListener2 implements DialogInterface.OnClickListener
{
    final PatchEditorActivity owner;
    final String[] names;
    final Resources resources;
    final int mode;
    final int index;

    ParamSelectionConfirmListener2(PatchEditorActivity owner, String[] names, Resources resources, int mode, int index)
    {
        this.owner = owner;
        this.names = names;
        this.resources = resources;
        this.mode = mode;
        this.index = index;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // The shared list is taken and the owner's field is set to null, so each selection is used
        // once. The field must be non-null here.
        ArrayList seletedList = owner.insertFxItems;
        owner.insertFxItems = null;
        // An empty selection closes the send dialog and shows a toast instead of a confirmation.
        if (seletedList.isEmpty())
        {
            owner.dismissSendDialog();
            Toast.makeText(owner.activity2, "No Parameter selected",
                    Toast.LENGTH_LONG).show();
        } else
        {
            // The boxed positions become a new int array for the apply listener, and each one must
            // be a valid index into names.
            final int[] items = new int[seletedList.size()];
            for (int i = 0; i < seletedList.size(); i++)
            {
                items[i] = (Integer) seletedList.get(i);
            }
            // Each name is preceded by a newline, so every parameter gets its own line in the
            // message.
            StringBuffer paramNamesBuf = new StringBuffer();
            for (int i = 0; i < items.length; i++)
            {
                paramNamesBuf.append('\n');
                paramNamesBuf.append(names[items[i]]);
            }

            // The title gets a question mark, and only the confirm button leads to any change.
            new MessageDialogBuilder(owner.activity2)
                    .setTitle(resources.getString(StringIds.defaultSubParamConfirmTitle) + "?")
                    .setMessage(resources.getString(StringIds.defaultSubParamConfirmMessage, paramNamesBuf.toString()))
                    .setPositiveButton(resources.getString(StringIds.confirmButton),
                            new ParamSelectionApplyListener2(this, items))
                    .setNegativeButton(resources.getString(StringIds.cancelButton),
                            ScreenBase.CANCEL_LISTENER).show();
        }
    }
}
