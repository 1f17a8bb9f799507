/*
 * On a dialog button, reads the checkbox and forwards its state, with the stored mode, combined
 * flag and three index arrays, to exportSampleWithParams.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ConfirmExportClickListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs dialogs;
    final CheckBox checkBox;
    final int mode;
    final boolean combined;
    final int[] sourceIndices;
    final int[] trackIndices;
    final int[] voiceIndices;

    ConfirmExportClickListener(GstomperDialogs dialogs, CheckBox checkBox, int mode, boolean combined, int[] sourceIndices, int[] trackIndices, int[] voiceIndices)
    {
        this.dialogs = dialogs;
        this.checkBox = checkBox;
        this.mode = mode;
        this.combined = combined;
        this.sourceIndices = sourceIndices;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Read at click time so the latest toggle of the box is used.
        final boolean sounds = checkBox.isChecked();

        // mProgressStep is read now, so the value last set by the increment and decrement buttons
        // applies; -1 fills the slot that ConfirmClickListener4 fills with the pressed item.
        dialogs.exportSampleWithParams(null, mode, combined, sourceIndices, trackIndices, voiceIndices, -1, sounds, dialogs.mProgressStep, false);
    }
}
