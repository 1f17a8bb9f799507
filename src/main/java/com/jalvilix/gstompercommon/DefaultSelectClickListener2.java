/*
 * Handles a dialog button by getting a value from BaseScreen.buildWaveformEffect on each click and
 * passing it to the owner's showEqPicker.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DefaultSelectClickListener2 implements DialogInterface.OnClickListener
{
    final MixerPage owner;

    DefaultSelectClickListener2(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.showEqPicker(BaseScreen.buildWaveformEffect());
    }
}
