/*
 * Confirm-button handler for the clear dialog: releases the progress bar, then clears the field
 * for each chosen parameter code on the dialog's NoteGridPart, refreshing voices after each one.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamClearConfirmListener
    implements DialogInterface.OnClickListener
{
    final ParamClearDialogListener dialogListener;
    final int[] indices;

    ParamClearConfirmListener(ParamClearDialogListener dialogListener1, int[] indices1) {
        dialogListener = dialogListener1;
        indices = indices1;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialogListener.owner.releaseProgressBar();
        for (int k = 0; k < indices.length; k++)
        {
            int index = indices[k];
            int code = dialogListener.paramInfo.codes[index];
            dialogListener.sender.clearField(code);
            dialogListener.owner.audioEngineRef.updateVoices();
        }
    }
}
