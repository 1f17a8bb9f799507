/*
 * Handles a view click by showing the dialog that the owning MixerPage returns from
 * createSumFxDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowDialogClickListenerA implements View.OnClickListener
{
    final MixerPage owner;

    ShowDialogClickListenerA(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.createSumFxDialog().show();
    }
}
