/*
 * ActionCallback adapter that forwards onAction to the activity's setupData. It keeps only that
 * activity reference and does no work of its own.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

/**
 * Called when the storage permission is granted: the start-up goes on with loading the data.
 */
class ActivityCleanupCallback implements ActionCallback
{
    final BaseInitActivity activity;

    ActivityCleanupCallback(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        activity.setupData();
    }
}
