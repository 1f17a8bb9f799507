/*
 * Handles a view click by showing the dialog that the owning MixerPage returns from
 * createSumFxAltDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowDialogClickListenerB implements View.OnClickListener
{
    final MixerPage owner;

    ShowDialogClickListenerB(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.createSumFxAltDialog().show();
    }
}
