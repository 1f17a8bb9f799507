/*
 * Runs on each click: first calls the dialogs' sample-stop hook, then logs an "Add-On Packs" /
 * "GET MORE SOUNDSETS" event on the dialogs' activity, in that order.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class AddOnClickListener2 implements View.OnClickListener
{
    final GstomperDialogs dialogs;

    AddOnClickListener2(GstomperDialogs dialogs)
    {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(View v)
    {
        dialogs.onSampleStop();
        dialogs.activity2.onEventLogged("Add-On Packs", "GET MORE SOUNDSETS");
    }
}
