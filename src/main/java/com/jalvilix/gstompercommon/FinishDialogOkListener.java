/*
 * Button listener that removes the application's banner and then finishes the activity, so the
 * banner is gone before the activity starts closing. The button index is ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class FinishDialogOkListener implements DialogInterface.OnClickListener
{
    final GstomperBaseActivity activity;
    final GstBaseApplication application;

    FinishDialogOkListener(GstomperBaseActivity activity, GstBaseApplication application)
    {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.application.removeBanner();
        this.activity.finish();
    }
}
