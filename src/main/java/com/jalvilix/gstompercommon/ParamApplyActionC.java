/*
 * Runs on the OK button of the confirmation built by ParamConfirmDialogC. It closes the owner's
 * overlay, then resets each chosen entry of the current pattern. The same type and slot mapping as
 * the other apply actions routes type -1 to setMasterDefault and types 0 and 1 to setParamValue.
 * This action passes no curve and none of the engine's bank or clone settings, and it marks the
 * engine dirty after each entry.
 */
package com.jalvilix.gstompercommon;

class ParamApplyActionC implements android.content.DialogInterface.OnClickListener
{
    final ParamConfirmDialogC dialog;
    final int[] effectIndices;

    ParamApplyActionC(ParamConfirmDialogC dialog, int[] effectIndices)
    {
        this.dialog = dialog;
        this.effectIndices = effectIndices;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog, final int which)
    {
        this.dialog.owner.dismissOverlay();
        for (int e = 0; e < effectIndices.length; e++)
        {
            int effectIndex = effectIndices[e];
            // Entries 0 to 3 give type 0, entries 4 to 7 give type 1, and anything else keeps -1
            // for the master branch.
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

            int index = 0;
            // Entries 0 and 4 give 0, 1 and 5 give 1, 2 and 6 give 3, 3 and 7 give 4, 8 gives 0, 9
            // gives 1, and other values stay 0. Example: entry 8 gives setMasterDefault(0), and
            // entry 5 gives setParamValue(1, 1).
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
                this.dialog.owner.audioEngineRef.getCurrentPattern().setMasterDefault(index);
                this.dialog.owner.audioEngineRef.markDirty();
            }
            else
            {
                this.dialog.owner.audioEngineRef.getCurrentPattern().setParamValue(index, type);
                this.dialog.owner.audioEngineRef.markDirty();
            }
        }
    }
}
