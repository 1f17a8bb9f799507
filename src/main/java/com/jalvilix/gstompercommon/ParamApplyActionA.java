/*
 * Runs on the OK button of the confirmation built by ParamConfirmDialogA and applies that dialog's
 * newCurve to every chosen entry of the current pattern. It first closes the owner's overlay. Each
 * entry index is then split into a type and a slot index. Type -1 is written through
 * setMasterParam, and types 0 and 1 through setParamSlot. Every write passes the engine's
 * autoCloneEnabled, currentBank and accentSteps, and is followed by markDirty.
 */
package com.jalvilix.gstompercommon;

class ParamApplyActionA implements android.content.DialogInterface.OnClickListener
{
    final ParamConfirmDialogA dialog;
    final int[] effectIndices;

    ParamApplyActionA(ParamConfirmDialogA dialog, int[] effectIndices)
    {
        this.dialog = dialog;
        this.effectIndices = effectIndices;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        this.dialog.owner.dismissOverlay();
        // Entries are applied in the order the selection listed them, which is ascending position
        // order.
        for (int e = 0; e < effectIndices.length; e++)
        {
            int effectIndex = effectIndices[e];
            // Entries 0 to 3 give type 0 and entries 4 to 7 give type 1. Any other value,
            // including 8 and 9, keeps -1 and is sent down the master-parameter branch.
            int type = -1;
            switch (effectIndex)
            {
                case 0: // fall through
                case 1: // fall through
                case 2: // fall through
                case 3:
                    type = 0;
                    break;
                case 4: // fall through
                case 5: // fall through
                case 6: // fall through
                case 7:
                    type = 1;
                    break;
            }

            // This mapping skips slot 2: entries 0 and 4 give 0, 1 and 5 give 1, 2 and 6 give 3, 3
            // and 7 give 4, 8 gives 0, 9 gives 1, and unlisted values keep 0. Example: entry 6
            // gives type 1 and index 3, so setParamSlot(3, 1, newCurve, ...) runs; entry 9 gives
            // setMasterParam(1, newCurve, ...).
            int index = 0;
            switch (effectIndex)
            {
                case 0: // fall through
                case 4:
                    index = 0;
                    break;
                case 1: // fall through
                case 5:
                    index = 1;
                    break;
                case 2: // fall through
                case 6:
                    index = 3;
                    break;
                case 3: // fall through
                case 7:
                    index = 4;
                    break;
                case 8:
                    index = 0;
                    break;
                case 9:
                    index = 1;
                    break;
            }

            if (type == -1)
            {
                this.dialog.owner.audioEngineRef.getCurrentPattern().setMasterParam(
                    index,
                    this.dialog.newCurve,
                    this.dialog.owner.audioEngineRef.autoCloneEnabled,
                    this.dialog.owner.audioEngineRef.currentBank,
                    this.dialog.owner.audioEngineRef.accentSteps
                );
                // The engine is marked dirty after every single write, not once after the loop.
                this.dialog.owner.audioEngineRef.markDirty();
            }
            else
            {
                this.dialog.owner.audioEngineRef.getCurrentPattern().setParamSlot(
                    index, type,
                    this.dialog.newCurve,
                    this.dialog.owner.audioEngineRef.autoCloneEnabled,
                    this.dialog.owner.audioEngineRef.currentBank,
                    this.dialog.owner.audioEngineRef.accentSteps
                );
                this.dialog.owner.audioEngineRef.markDirty();
            }
        }
    }
}
