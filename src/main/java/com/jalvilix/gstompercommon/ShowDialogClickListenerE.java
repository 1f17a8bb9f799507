/*
 * Handles a view click by showing the dialog that the owning MixerPage returns from
 * createClearDialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowDialogClickListenerE implements View.OnClickListener
{
    final MixerPage owner;

    ShowDialogClickListenerE(MixerPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.createClearDialog().show();
    }
}
