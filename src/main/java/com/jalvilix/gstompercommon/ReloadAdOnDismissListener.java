/*
 * Dismiss handler that requests a new interstitial when one exists, is not yet loaded and ads may
 * be shown, then restarts the interstitial timer.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

class ReloadAdOnDismissListener implements DialogInterface.OnDismissListener
{
    final GstBaseApplication app;
    
    ReloadAdOnDismissListener(GstBaseApplication app)
    {
        this.app = app;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (app.interstitialAd != null && !app.interstitialAd.isLoaded() && app.canShowAds())
        {
            final AdRequest adRequest = new AdRequest.Builder().build();
            app.interstitialAd.loadAd(adRequest);
        }
        // The timer restarts on every dismiss, whether or not an ad was requested.
        app.restartInterstitialTimer();
    }
}
