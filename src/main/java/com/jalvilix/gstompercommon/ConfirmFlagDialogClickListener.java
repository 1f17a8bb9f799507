/*
 * Dialog button handler that holds a preset request until the user confirms. It then calls
 * startPresetLoad on the StompHost with the stored name and flag, and false as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmFlagDialogClickListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final StompHost listener;
    final String name;
    final int flag;

    ConfirmFlagDialogClickListener(GstomperBaseActivity activity, StompHost listener, String name, int flag)
    {
        this.activity = activity;
        this.listener = listener;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.startPresetLoad(name, flag, false);
    }
}
