/*
 * Confirm-button handler for the apply dialog: releases the progress bar, then maps each chosen
 * row through paramInfo.codes and sets that parameter on the current pattern for the dialog's
 * voice index and curve.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamApplyConfirmListener
    implements DialogInterface.OnClickListener
{
    final ParamApplyDialogListener dialogListener;
    final int[] indices;

    ParamApplyConfirmListener(ParamApplyDialogListener dialogListener1, int[] indices1) {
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
            dialogListener.owner.audioEngineRef.getCurrentPattern().setVoiceParam(code, dialogListener.index, dialogListener.channelSink,
                    dialogListener.owner.audioEngineRef.autoCloneEnabled, dialogListener.owner.audioEngineRef.currentBank, dialogListener.owner.audioEngineRef.accentSteps);
            // Voices are refreshed inside the loop, so three selected rows cause three
            // updateVoices calls.
            dialogListener.owner.audioEngineRef.updateVoices();
        }
    }
}
