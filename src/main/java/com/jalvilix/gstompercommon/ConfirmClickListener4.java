/*
 * On a dialog choice, starts a sample export in fixed mode 4 with the stored track and voice
 * indices and checked state.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmClickListener4 implements DialogInterface.OnClickListener
{
    final GstomperDialogs dialogs;
    final int[] trackIndices;
    final int[] voiceIndices;
    final boolean checkedState;

    ConfirmClickListener4(GstomperDialogs dialogs, int[] trackIndices, int[] voiceIndices, boolean checkedState)
    {
        this.dialogs = dialogs;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
        this.checkedState = checkedState;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The pressed item's position goes where ConfirmExportClickListener passes -1, and the
        // step argument is fixed at 1 rather than read from mProgressStep.
        dialogs.exportSampleWithParams(null, 4, false, null, trackIndices, voiceIndices, which, checkedState, 1, false);
    }
}
