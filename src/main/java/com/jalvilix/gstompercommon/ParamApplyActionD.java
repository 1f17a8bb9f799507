/*
 * Runs on the OK button of ParamConfirmDialogD's confirmation. It closes the owner's info dialog,
 * then, for each chosen list position, writes the dialog's target curve to the master parameter
 * coded for that position, marking the engine dirty after each write.
 */
package com.jalvilix.gstompercommon;

class ParamApplyActionD implements android.content.DialogInterface.OnClickListener
{
    final ParamConfirmDialogD parent;
    final int[] paramIndices;

    ParamApplyActionD(ParamConfirmDialogD parent, int[] paramIndices)
    {
        this.parent = parent;
        this.paramIndices = paramIndices;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, final int which)
    {
        this.parent.owner.dismissInfo();
        for (int p = 0; p < paramIndices.length; p++)
        {
            int paramIndex = paramIndices[p];
            // Positions index paramSet.codes directly, so each must be below that array's length.
            // The code found there, not the position, is the parameter passed on.
            int code = parent.paramSet.codes[paramIndex];
            this.parent.owner.audioEngineRef.getCurrentPattern().setMasterParam(
                code,
                this.parent.target,
                this.parent.owner.audioEngineRef.autoCloneEnabled,
                this.parent.owner.audioEngineRef.currentBank,
                this.parent.owner.audioEngineRef.accentSteps
            );
            this.parent.owner.audioEngineRef.markDirty();
        }
    }
}
