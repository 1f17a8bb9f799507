/*
 * Handles a view click by calling the owning MixerPage's showInfoDialog3, whichever view was
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClickListenerA implements View.OnClickListener
{
    final MixerPage owner;

    ClickListenerA(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.showInfoDialog3();
    }
}
