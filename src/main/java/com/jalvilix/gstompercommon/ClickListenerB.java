/*
 * Handles a view click by calling the owning MixerPage's showMasterDialog, whichever view was
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClickListenerB implements View.OnClickListener {

    final MixerPage owner;

    ClickListenerB(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.showMasterDialog();
    }
}
