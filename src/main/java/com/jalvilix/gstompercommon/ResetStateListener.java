/*
 * Timer tick handler that marks the interstitial as ready and clears the application's retryTimer
 * reference.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.timing.TickListener;

class ResetStateListener implements TickListener
{
    final GstBaseApplication app;
    
    ResetStateListener(GstBaseApplication application)
    {
        app = application;
    }
    
    @Override
    public void onTick()
    {
        app.interstitialReady = true;
        app.retryTimer = null;
    }
}
