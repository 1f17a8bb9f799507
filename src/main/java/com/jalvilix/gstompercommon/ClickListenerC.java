/*
 * Handles a view click by calling the owning MixerPage's showOverlay, whichever view was clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClickListenerC implements View.OnClickListener
{
    final MixerPage owner;

    ClickListenerC(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.showOverlay();
    }
}
