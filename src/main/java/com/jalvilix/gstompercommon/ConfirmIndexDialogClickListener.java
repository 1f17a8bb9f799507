/*
 * Dialog button handler that holds a sound set request until the user confirms. It then calls
 * showSoundSetLoad on the StompHost with the stored name and index.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmIndexDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final StompHost listener;
    final String name;
    final int index;

    ConfirmIndexDialogClickListener(GstomperBaseActivity activity, StompHost listener, String name, int index)
    {
        this.activity = activity;
        this.listener = listener;
        this.name = name;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.showSoundSetLoad(name, index);
    }
}
