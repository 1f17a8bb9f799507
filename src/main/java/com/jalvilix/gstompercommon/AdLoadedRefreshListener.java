/*
 * Ad callback that, on a successful load, first re-enables banner retry and then asks the
 * application to load an interstitial.
 */
package com.jalvilix.gstompercommon;

import com.google.android.gms.ads.AdListener;

class AdLoadedRefreshListener extends AdListener
{
    final GstBaseApplication app;
    
    AdLoadedRefreshListener(GstBaseApplication app)
    {
        this.app = app;
    }
	
    @Override
    public void onAdLoaded()
    {
		app.enableBannerRetry();
        app.loadInterstitial();
    }
}
