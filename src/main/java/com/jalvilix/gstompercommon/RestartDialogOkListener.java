package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * On OK the banner is removed before the activity restarts, so restart begins without it.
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
        this.activity.reloadGraphics(false);
    }
}
