/*
 * Handles a view click by passing the index fixed at construction to the owner's
 * postChannelUpdate, so each button instance targets one channel index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ParamIndexClickListener implements View.OnClickListener
{
    final MixerPage owner;

    final int index;

    ParamIndexClickListener(MixerPage mixerPage, int index)
    {
        this.owner = mixerPage;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        owner.postChannelUpdate(index);
    }
}
