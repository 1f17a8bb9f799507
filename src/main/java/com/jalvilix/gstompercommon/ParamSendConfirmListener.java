/*
 * Confirm-button handler for the send dialog: releases the progress bar, then fills the field for
 * each chosen parameter code on the dialog's NoteGridPart from defaults, refreshing voices after
 * each.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamSendConfirmListener
    implements DialogInterface.OnClickListener
{
    final ParamSendDialogListener dialogListener;
    final int[] indices;

    ParamSendConfirmListener(ParamSendDialogListener dialogListener1, int[] indices1) {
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
            dialogListener.sender.fillFromDefaults(code);
            dialogListener.owner.audioEngineRef.updateVoices();
        }
    }
}
