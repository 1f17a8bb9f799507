package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Opens the owner's parameter list for the stored index with the curve set up in BaseScreen.
 */
class ResetClickListener3
    implements DialogInterface.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    ResetClickListener3(SynthEditorDialogs owner1, int index1) {
        owner = owner1;
        index = index1;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.showListDialog(index, BaseScreen.buildWaveformEffect());
    }
}
