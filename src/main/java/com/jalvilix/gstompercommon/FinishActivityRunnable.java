/*
 * Runnable that marks the activity as exiting and then finishes it; the flag is set first, so it
 * is already true while the activity closes.
 */
package com.jalvilix.gstompercommon;

class FinishActivityRunnable implements Runnable
{
    final GstomperBaseActivity activity;

    FinishActivityRunnable(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.exiting = true;
        activity.finish();
    }
}
