/*
 * Runs on the OK button of ParamConfirmDialogE's confirmation. It closes the owner's info dialog,
 * then, for each chosen list position, writes StepSequencer.defaultStepCount to the master
 * parameter coded at that position, marking the engine dirty each time.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.StepSequencer;

class ParamApplyActionE implements android.content.DialogInterface.OnClickListener
{
    final ParamConfirmDialogE parent;
    final int[] paramIndices;

    ParamApplyActionE(ParamConfirmDialogE parent, int[] paramIndices)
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
            // The list position is translated through paramSet.codes; for example, position 2
            // writes to whatever code codes[2] holds.
            int code = parent.paramSet.codes[paramIndex];
            this.parent.owner.audioEngineRef.getCurrentPattern().setMasterParamAt(
                    code,
                    StepSequencer.defaultStepCount,
                    this.parent.owner.audioEngineRef.autoCloneEnabled,
                    this.parent.owner.audioEngineRef.currentBank,
                    this.parent.owner.audioEngineRef.accentSteps
            );
            this.parent.owner.audioEngineRef.markDirty();
        }
    }
}
