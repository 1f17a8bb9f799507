/*
 * Hides the system bars of the start-up activity again each time a visibility change leaves the
 * fullscreen bit clear.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Puts the start-up screen back into immersive mode whenever the system bars come back.
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    final BaseInitActivity activity;

    UiVisibilityListener(BaseInitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        // Bit 4 is the fullscreen flag; when it is clear the bars are showing.
        if ((visibility & 4) == 0)
        {
            // The hide runnable is posted through the activity's handler instead of being run
            // here, so it runs later on that handler's thread.
            activity.handler.post(activity.hideSystemUiRunnable);
        }
    }
}
