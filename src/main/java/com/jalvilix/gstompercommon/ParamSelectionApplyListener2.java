/*
 * Positive-button handler for the confirmation that ParamSelectionConfirmListener2 builds. It
 * closes the owner's send dialog and decodes each selected row into a group and a parameter. It
 * then calls the layer or voice setSubParamAt method on the engine's current pattern with
 * StepSequencer.defaultStepCount, where ParamSelectionApplyListener passes a curve. The
 * confirmer's mode and index choose the target, and the engine's autoCloneEnabled, currentBank and
 * accentSteps go with every call.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

class ParamSelectionApplyListener2 implements DialogInterface.OnClickListener
{
    private final ParamSelectionConfirmListener2 confirm;
    private final int[] indices;

    ParamSelectionApplyListener2(ParamSelectionConfirmListener2 confirm, int[] indices)
    {
        this.confirm = confirm;
        this.indices = indices;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        confirm.owner.dismissSendDialog();
        for (int i = 0; i < indices.length; i++)
        {
            int item = indices[i];
            final int group;
            final int parameter;
            // Rows 0-3 give group 0 and rows 4-7 give group 1. Any other value falls through to
            // -1.
            switch (item)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    group = 0;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    group = 1;
                    break;
                default:
                    group = -1;
            }
            // The offset within the group maps to parameter 0, 1, 3 or 4. For example, row 6 gives
            // group 1 and parameter 3.
            switch (item)
            {
                case 0:
                case 4:
                    parameter = 0;
                    break;
                case 1:
                case 5:
                    parameter = 1;
                    break;
                case 2:
                case 6:
                    parameter = 3;
                    break;
                case 3:
                case 7:
                    parameter = 4;
                    break;
                default:
                    parameter = 0;

            }

            // Mode 0 targets the layer and mode 1 the voice. Any other mode writes nothing and
            // leaves the dirty flag alone.
            switch (confirm.mode)
            {
                case 0:
                    confirm.owner.audioEngineRef.getCurrentPattern().setLayerSubParamAt(parameter, confirm.index,
                            group, StepSequencer.defaultStepCount, confirm.owner.audioEngineRef.autoCloneEnabled, confirm.owner.audioEngineRef.currentBank,
                            confirm.owner.audioEngineRef.accentSteps);
                    confirm.owner.audioEngineRef.markDirty();
                    break;
                case 1:
                    confirm.owner.audioEngineRef.getCurrentPattern().setVoiceSubParamAt(parameter, confirm.index,
                            group, StepSequencer.defaultStepCount, confirm.owner.audioEngineRef.autoCloneEnabled, confirm.owner.audioEngineRef.currentBank,
                            confirm.owner.audioEngineRef.accentSteps);
                    confirm.owner.audioEngineRef.markDirty();
                    break;
            }
        }
    }
}
