/*
 * Handles a view click by calling show on the dialog that the owning MixerPage returns from
 * showMasterFxDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowDialogClickListenerC implements View.OnClickListener
{
    final MixerPage owner;

    ShowDialogClickListenerC(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.showMasterFxDialog().show();
    }
}
