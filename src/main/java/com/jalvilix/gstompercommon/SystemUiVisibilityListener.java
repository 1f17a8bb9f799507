/*
 * Watches system UI visibility and reposts the activity's immersiveRunnable whenever the bars come
 * back.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    final GstomperBaseActivity activity;

    SystemUiVisibilityListener(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN; when it is clear, the status bar is showing, so
        // immersive mode is requested again.
        if ((visibility & 4) == 0)
        {
            activity.handler.post(activity.immersiveRunnable);
        }
    }
}
