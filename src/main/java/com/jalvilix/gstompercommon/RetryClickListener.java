/*
 * Dialog button handler that calls the activity's initPermissionHelper again, whichever button
 * code arrives.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Asks for the permission once more.
 */
class RetryClickListener implements DialogInterface.OnClickListener
{
    final BaseInitActivity activity;

    RetryClickListener(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.initPermissionHelper();
    }
}
