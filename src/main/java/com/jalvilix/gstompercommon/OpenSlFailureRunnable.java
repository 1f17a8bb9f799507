/*
 * A Runnable, so the toast can be posted to the UI thread; the activity serves as the toast's
 * context, and the message shows for the long duration.
 */
package com.jalvilix.gstompercommon;

import android.widget.Toast;

/**
 * Posted when the chosen audio system fails to start; tells the user that the default audio
 * system is used instead.
 */
class OpenSlFailureRunnable implements Runnable
{
    final BaseInitActivity activity;

    OpenSlFailureRunnable(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Toast.makeText(activity, "OpenSL ES could not be started. The default audio system is used instead.", Toast.LENGTH_LONG).show();
    }
}
