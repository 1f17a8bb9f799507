/*
 * Click handler for a fallback interstitial. It opens the in-app purchase flow for the item's
 * value with the fixed tag "hsint", then logs the click under clickLabel.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class FallbackInterstitialClickListener implements View.OnClickListener
{
    final GstBaseApplication app;
    final MenuItemInfo item;
    final String clickLabel;
    
    FallbackInterstitialClickListener(GstBaseApplication app, MenuItemInfo item, String clickLabel)
    {
        this.app = app;
        this.item = item;
        this.clickLabel = clickLabel;
    }
    
    @Override
    public void onClick(View view)
    {
        app.openInAppPurchase(item.value, "hsint");
        // Only the logging is guarded; an exception from openInAppPurchase still propagates out of
        // onClick.
        try
        {
            app.onEventLogged(clickLabel, "Fallback Interstitial clicked", null);
        }
        catch (Exception e)
        {
        }
    }
}
