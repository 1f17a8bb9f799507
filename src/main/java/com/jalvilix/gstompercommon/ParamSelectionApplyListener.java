/*
 * Positive-button handler for the confirmation that ParamSelectionConfirmListener builds. It
 * closes the owner's send dialog, decodes each selected row into a group and a parameter, and
 * writes the confirmer's curve into that sub-parameter on the engine's current pattern. The
 * confirmer's mode picks the layer setter (0) or the voice setter (1). Each write also passes the
 * engine's autoCloneEnabled, currentBank and accentSteps.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ParamSelectionApplyListener implements DialogInterface.OnClickListener
{
    private final ParamSelectionConfirmListener confirm;
    private final int[] indices;

    ParamSelectionApplyListener(ParamSelectionConfirmListener confirm, int[] indices)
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
            // The offset within the group maps to parameter 0, 1, 3 or 4, never 2. For example,
            // row 5 gives group 1 and parameter 1.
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

            // A mode other than 0 or 1 changes nothing and does not mark the engine dirty.
            switch (confirm.mode)
            {
                case 0:
                    confirm.owner.audioEngineRef.getCurrentPattern().setLayerSubParam(parameter, confirm.index,
                            group, confirm.curve, confirm.owner.audioEngineRef.autoCloneEnabled, confirm.owner.audioEngineRef.currentBank,
                            confirm.owner.audioEngineRef.accentSteps);
                    confirm.owner.audioEngineRef.markDirty();
                    break;
                case 1:
                    confirm.owner.audioEngineRef.getCurrentPattern().setVoiceSubParam(parameter, confirm.index,
                            group, confirm.curve, confirm.owner.audioEngineRef.autoCloneEnabled, confirm.owner.audioEngineRef.currentBank,
                            confirm.owner.audioEngineRef.accentSteps);
                    confirm.owner.audioEngineRef.markDirty();
                    break;
            }
        }
    }
}
