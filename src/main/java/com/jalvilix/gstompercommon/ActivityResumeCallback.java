/*
 * ActionCallback adapter that forwards onAction to the activity's showPermissionDialog. It keeps
 * only that activity reference and does no work of its own.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

/**
 * Called when the storage permission is refused: explains why it is needed.
 */
class ActivityResumeCallback implements ActionCallback
{
    final BaseInitActivity activity;

    ActivityResumeCallback(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        activity.showPermissionDialog();
    }
}
