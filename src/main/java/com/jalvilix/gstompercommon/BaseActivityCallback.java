/*
 * Action callback that, on each action, saves the activity's auto-save with the flag set to true.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class BaseActivityCallback implements ActionCallback
{
    final GstomperBaseActivity activity;

    BaseActivityCallback(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        this.activity.saveAutoSave(true);
    }
}
