/*
 * Deferred callback that records the three strings through saveAutoSaveOrigin and, only when
 * refresh is true, then calls finishDelayed; the save always runs first.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class DelayedActionTask implements ActionCallback
{
    final GstomperBaseActivity activity;
    final String first;
    final String second;
    final String third;
    final boolean refresh;

    DelayedActionTask(GstomperBaseActivity activity, String first, String second, String third, boolean refresh)
    {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.refresh = refresh;
    }

    @Override
    public void onAction()
    {
        activity.saveAutoSaveOrigin(first, second, third);
        // With refresh false the task ends after the save, and the activity's finishDelayed is not
        // reached.
        if (refresh)
        {
            activity.finishDelayed();
        }
    }
}
