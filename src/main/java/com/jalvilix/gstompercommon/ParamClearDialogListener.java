/*
 * Handles the button that ends parameter selection for a clear operation. It detaches the owner's
 * itemList, then either releases the progress bar and shows a toast when no row is chosen, or
 * shows a confirmation naming the chosen parameters. The fields are cleared on the NoteGridPart
 * only when ParamClearConfirmListener runs on confirmation.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.NoteGridPart;

import java.util.ArrayList;

class ParamClearDialogListener
    implements DialogInterface.OnClickListener
{
    final SynthEditorDialogs owner;
    final EventBuffer paramInfo;
    final Resources resources;
    final NoteGridPart sender;

    ParamClearDialogListener(SynthEditorDialogs owner1, EventBuffer paramInfo1, Resources resources1, NoteGridPart sender1) {
        owner = owner1;
        paramInfo = paramInfo1;
        resources = resources1;
        sender = sender1;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // The owner's itemList must be non-null here; once taken, the owner's field is set to null
        // so this handler holds the only reference.
        final ArrayList dialogList = owner.itemList;
        owner.itemList = null;
        if (dialogList.isEmpty())
        {
            owner.releaseProgressBar();
            Toast.makeText(owner.activity2, "No Parameter selected", Toast.LENGTH_LONG).show();
        } else
        {
            // Copies the boxed positions into an int array passed to the confirm listener, so the
            // chosen rows are fixed at this moment.
            int[] indices = new int[dialogList.size()];
            for (int k = 0; k < dialogList.size(); k++)
            {
                indices[k] = (Integer) dialogList.get(k);
            }

            // Builds the list of names shown in the message, one per line; rows 1 and 3 over names
            // A, B, C, D give "\nB\nD".
            StringBuffer sb = new StringBuffer();
            for (int k = 0; k < indices.length; k++)
            {
                sb.append('\n');
                sb.append(paramInfo.strings[indices[k]]);
            }

            new MessageDialogBuilder(owner.activity2)
                    .setTitle(resources.getString(StringIds.aD) + "?")
                    .setMessage(resources.getString(StringIds.aE, sb.toString()))
                    .setPositiveButton(resources.getString(StringIds.eU), new ParamClearConfirmListener(this, indices))
                    .setNegativeButton(resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER)
                    .show();
        }
    }
}
