/*
 * Banner ad callback that reports banner clicks to the application's event log under the banner
 * placement name, and writes bannerFailed when a load fails.
 */
package com.jalvilix.gstompercommon;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{
    final GstBaseApplication app;
    
    BannerAdListener(GstBaseApplication app)
    {
        this.app = app;
    }
    
    @Override
    public void onAdLeftApplication()
    {
        // Logging is best effort: any exception from onEventLogged is swallowed, so the ad
        // callback never throws.
        try
        {
            app.onEventLogged(app.bannerPlacement, "Banner clicked", null);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        app.bannerFailed = false;
    }
}
