/*
 * Cancel listener that finishes the held activity whenever its dialog is cancelled, however the
 * cancel comes about; the dialog argument plays no part.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Cancelling the permission dialog closes the app as well.
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
    final BaseInitActivity activity;

    FinishOnCancelListener(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }
}
