/*
 * Confirm-button handler for the remove dialog: releases the progress bar, then for each chosen
 * row looks up its parameter code and calls setVoiceParamAt on the current pattern for the
 * dialog's voice index, passing StepSequencer.defaultStepCount with the engine's auto-clone, bank
 * and accent settings, refreshing voices after each.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

class ParamRemoveConfirmListener
    implements DialogInterface.OnClickListener
{
    final ParamRemoveDialogListener dialogListener;
    final int[] indices;

    ParamRemoveConfirmListener(ParamRemoveDialogListener dialogListener1, int[] indices1) {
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
            dialogListener.owner.audioEngineRef.getCurrentPattern().setVoiceParamAt(code,
                    dialogListener.index, StepSequencer.defaultStepCount, dialogListener.owner.audioEngineRef.autoCloneEnabled,
                    dialogListener.owner.audioEngineRef.currentBank, dialogListener.owner.audioEngineRef.accentSteps);
            dialogListener.owner.audioEngineRef.updateVoices();
        }
    }
}
