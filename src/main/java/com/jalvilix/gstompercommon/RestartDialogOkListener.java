package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * The quit dialog's auto-save button: the banner is removed, then the auto-save exit is confirmed,
 * which saves the session and ends the app.
 */
class RestartDialogOkListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final GstBaseApplication application;

    RestartDialogOkListener(GstomperBaseActivity activity, GstBaseApplication application)
    {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.application.removeBanner();
        this.activity.confirmAutoSaveExit();
    }
}
