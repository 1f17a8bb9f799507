/*
 * Reacts to a dialog being cancelled by removing the application's banner. The activity is stored,
 * but the cancel path touches only the application.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class AppQuitDialogCancelListener implements DialogInterface.OnCancelListener
{
    final GstomperBaseActivity activity;
    final GstBaseApplication application;

    AppQuitDialogCancelListener(GstomperBaseActivity activity, GstBaseApplication application)
    {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.application.removeBanner();
    }
}
