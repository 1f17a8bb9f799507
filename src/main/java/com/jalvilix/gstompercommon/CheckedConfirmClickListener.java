/*
 * When a dialog button is pressed, reads the checkbox and passes its state, with the stored track
 * and voice index arrays, to the dialogs' sound-select dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckedConfirmClickListener implements DialogInterface.OnClickListener
{
    final GstomperDialogs dialogs;
    final CheckBox checkBox;
    final int[] trackIndices;
    final int[] voiceIndices;

    CheckedConfirmClickListener(GstomperDialogs dialogs, CheckBox checkBox, int[] trackIndices, int[] voiceIndices)
    {
        this.dialogs = dialogs;
        this.checkBox = checkBox;
        this.trackIndices = trackIndices;
        this.voiceIndices = voiceIndices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The box is read at click time, not at construction, so a toggle made while the dialog
        // was open counts.
        final boolean s = checkBox.isChecked();

        dialogs.showSoundSelectDialog(trackIndices, voiceIndices, s);
    }
}
