/*
 * Dialog button handler that holds a sound file request until the user confirms. It then calls
 * loadSoundFile on the StompHost with the stored name, value and flag, and false as the last
 * argument.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ConfirmDialogClickListener2 implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    /**
     * The StompHost that performs the load; the activity reference is kept next to it.
     */
    final StompHost listener;
    final String name;
    final int value;
    final int flag;

    ConfirmDialogClickListener2(GstomperBaseActivity activity, StompHost listener, String name, int value, int flag)
    {
        this.activity = activity;
        this.listener = listener;
        this.name = name;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.loadSoundFile(name, value, flag, false);
    }
}
