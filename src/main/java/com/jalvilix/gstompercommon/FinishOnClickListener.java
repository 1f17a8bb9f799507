/*
 * Dialog button listener that finishes the held activity for any button it is set on; the dialog
 * and which arguments are ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Closes the app from the permission dialog.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final BaseInitActivity activity;

    FinishOnClickListener(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
