/*
 * Dialog button handler that hands control to the owning MixerPage's master EQ picker; the dialog
 * and the button index are ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Positive button of the master settings view: continues with the master EQ parameter list.
 */
class MasterSettingsConfirmListener implements DialogInterface.OnClickListener
{
    final MixerPage owner;

    MasterSettingsConfirmListener(MixerPage owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        owner.showMasterEqPicker();
    }
}
