package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Passes every item from BaseScreen to the owner for the stored index.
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
        owner.addAll(index, BaseScreen.getAllItems());
    }
}
