/*
 * Banner ad callback that, once an ad has loaded, tells the application it may retry banners again
 * through enableBannerRetry.
 */
package com.jalvilix.gstompercommon;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener
{
    final GstBaseApplication app;
    
    AdLoadedListener(GstBaseApplication app)
    {
        this.app = app;
    }
	
    @Override
    public void onAdLoaded()
    {
		app.enableBannerRetry();
    }
}
