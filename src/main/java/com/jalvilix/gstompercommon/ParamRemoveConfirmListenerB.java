/*
 * Confirm-button handler for the second remove dialog: releases the progress bar, then clears each
 * chosen parameter code on the current pattern's voice at the dialog's index, refreshing voices
 * after every field.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamRemoveConfirmListenerB
    implements DialogInterface.OnClickListener
{
    final ParamRemoveDialogListenerB dialogListener;
    final int[] indices;

    ParamRemoveConfirmListenerB(ParamRemoveDialogListenerB dialogListener1, int[] indices1) {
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
            // voices is indexed by the dialog's index, so that index must lie within the pattern's
            // voice array.
            dialogListener.owner.audioEngineRef.getCurrentPattern().voices[dialogListener.index].clearField(code);
            dialogListener.owner.audioEngineRef.updateVoices();
        }
    }
}
