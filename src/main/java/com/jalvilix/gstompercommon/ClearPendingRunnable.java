/*
 * Tick handler that hands the follow-up work to the activity's Handler as a DelayedStateUpdate and
 * then drops the activity's autoSaveTicker reference.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.timing.TickListener;

class ClearPendingRunnable implements TickListener
{
    final GstomperBaseActivity activity;

    ClearPendingRunnable(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTick()
    {
        activity.handler.post(new DelayedStateUpdate(this));
        activity.autoSaveTicker = null;
    }
}
