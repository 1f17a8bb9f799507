/*
 * Handles a view click by showing the dialog that the owning MixerPage returns from
 * createResetDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowDialogClickListenerD implements View.OnClickListener
{
    final MixerPage owner;

    ShowDialogClickListenerD(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.createResetDialog().show();
    }
}
