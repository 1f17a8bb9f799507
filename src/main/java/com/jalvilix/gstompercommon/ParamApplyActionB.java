/*
 * Runs on the OK button of the confirmation built by ParamConfirmDialogB. It closes the owner's
 * overlay, then writes StepSequencer.defaultStepCount into the current pattern for each chosen
 * entry. Each entry is split into a type and a slot index. Type -1 goes to setMasterParamAt, and
 * types 0 and 1 go to setParamSlotAt. Each call also carries the engine's autoCloneEnabled,
 * currentBank and accentSteps, and is followed by markDirty.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.StepSequencer;

class ParamApplyActionB implements android.content.DialogInterface.OnClickListener
{
    final ParamConfirmDialogB dialog;
    final int[] effectIndices;

    ParamApplyActionB(ParamConfirmDialogB dialog, int[] effectIndices)
    {
        this.dialog = dialog;
        this.effectIndices = effectIndices;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        this.dialog.owner.dismissOverlay();
        // Entries are processed one at a time in array order, and each gets its own write and
        // dirty mark.
        for (int e = 0; e < effectIndices.length; e++)
        {
            int effectIndex = effectIndices[e];
            // Entries 0 to 3 map to type 0 and entries 4 to 7 to type 1. Every other value, such
            // as 8 or 9, stays -1 and selects the master branch.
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

            // Slot 2 is never produced: entries 0 and 4 give 0, 1 and 5 give 1, 2 and 6 give 3, 3
            // and 7 give 4, 8 gives 0, 9 gives 1, and unlisted values default to 0. Example: entry
            // 3 yields type 0 and index 4, so setParamSlotAt(4, 0, defaultStepCount, ...) is
            // called.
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
                // The master branch passes the same step-count default in place of a curve,
                // together with the engine's clone flag, bank and accent steps.
                this.dialog.owner.audioEngineRef.getCurrentPattern().setMasterParamAt(
                        index,
                        StepSequencer.defaultStepCount,
                        this.dialog.owner.audioEngineRef.autoCloneEnabled,
                        this.dialog.owner.audioEngineRef.currentBank,
                        this.dialog.owner.audioEngineRef.accentSteps
                );
                this.dialog.owner.audioEngineRef.markDirty();
            }
            else
            {
                this.dialog.owner.audioEngineRef.getCurrentPattern().setParamSlotAt(
                        index, type,
                        StepSequencer.defaultStepCount,
                        this.dialog.owner.audioEngineRef.autoCloneEnabled,
                        this.dialog.owner.audioEngineRef.currentBank,
                        this.dialog.owner.audioEngineRef.accentSteps
                );
                this.dialog.owner.audioEngineRef.markDirty();
            }
        }
    }
}
