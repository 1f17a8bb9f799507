/*
 * Handles a view click by calling the owning MixerPage's showMasterEqPicker, whichever view was
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClickListenerD implements View.OnClickListener
{
    final MixerPage owner;

    ClickListenerD(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.showMasterEqPicker();
    }
}
