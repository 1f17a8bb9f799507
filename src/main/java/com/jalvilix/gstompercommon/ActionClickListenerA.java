/*
 * Handles a dialog button by asking the owning MixerPage to show its master dialog, whichever
 * button index arrives.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ActionClickListenerA implements DialogInterface.OnClickListener
{
    final MixerPage owner;

    ActionClickListenerA(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.showMasterDialog();
    }
}
