/*
 * Runnable that shows one long toast with a fixed message, using the activity it was built with.
 * It only informs the user and does not switch any audio setting itself.
 */
package com.jalvilix.gstompercommon;

import android.widget.Toast;

/**
 * Posted when the chosen audio system fails to start; tells the user that the default audio
 * system is used instead.
 */
class AudioTrackFailureRunnable implements Runnable
{
    final BaseInitActivity activity;

    AudioTrackFailureRunnable(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The activity serves as the Context the toast requires.
        Toast.makeText(activity, "The dynamic-latency audio output could not be started. The default audio system is used instead.", Toast.LENGTH_LONG).show();
    }
}
