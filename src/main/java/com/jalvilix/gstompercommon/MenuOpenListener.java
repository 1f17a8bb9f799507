/*
 * Click handler that builds the dialog returned by createFxStatusDialog on the host screen and
 * shows it at once.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MenuOpenListener implements View.OnClickListener
{
    final MixerScreenBase host;

    MenuOpenListener(MixerScreenBase screenBase)
    {
        host = screenBase;
    }

    @Override
    public void onClick(View buttonView)
    {
        host.createFxStatusDialog().show();
    }
}
