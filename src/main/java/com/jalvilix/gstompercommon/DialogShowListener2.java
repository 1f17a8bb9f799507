/*
 * When the dialog appears, loads the SampleInfo given at construction through loadSampleFromPatch
 * with both flags set. If that SampleInfo is null, showing the dialog triggers nothing here.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.sample.SampleInfo;

class DialogShowListener2 implements DialogInterface.OnShowListener
{
    final GstomperDialogs editor;
    final SampleInfo dialogState;

    DialogShowListener2(GstomperDialogs dialogs, SampleInfo state)
    {
        editor = dialogs;
        dialogState = state;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        if (dialogState != null)
        {
            editor.loadSampleFromPatch(dialogState, true, true);
        }
    }
}
