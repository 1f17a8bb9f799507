/*
 * Wraps one call that resets the activity's decor view system UI flags so it can be posted and run
 * later; on devices below API 19 running it changes nothing.
 */
package com.jalvilix.gstompercommon;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Hides the system bars of the start-up screen again on API 19 or higher.
 */
class ImmersiveModeRunnable implements Runnable
{
    final BaseInitActivity activity;

    ImmersiveModeRunnable(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @SuppressLint({ "NewApi" })
    @Override
    public void run()
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            // sticky immersive mode: hide status and navigation bars, lay out full screen
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
