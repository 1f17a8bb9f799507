/*
 * Button listener that only removes the application's banner, whatever button index it receives.
 * The dialog is otherwise left alone and the activity is not finished, so the app keeps running.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class AppQuitDialogOkListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final GstBaseApplication application;

    AppQuitDialogOkListener(GstomperBaseActivity activity, GstBaseApplication application)
    {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.application.removeBanner();
    }
}
