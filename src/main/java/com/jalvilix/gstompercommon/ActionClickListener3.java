/*
 * Dialog button handler that, whatever button was pressed, asks the owning synth editor to show
 * its item list for the index fixed at construction.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ActionClickListener3
    implements DialogInterface.OnClickListener
{
    final SynthEditorDialogs owner;
    final int index;

    ActionClickListener3(SynthEditorDialogs owner1, int index1) {
        owner = owner1;
        index = index1;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.showItemList(index);
    }
}
