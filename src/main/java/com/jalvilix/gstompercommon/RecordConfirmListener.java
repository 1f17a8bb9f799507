/*
 * OK handler of the record confirmation dialog. It starts recording with the export settings held
 * by the RecordButtonListener that built the dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class RecordConfirmListener implements DialogInterface.OnClickListener
{
    final RecordButtonListener parent;

    RecordConfirmListener(RecordButtonListener p)
    {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.editor.startSampleRecording(parent.target);
    }
}
