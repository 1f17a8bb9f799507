/*
 * Interstitial callback. When the ad closes, it requests the next ad, replaces the interstitial
 * timer and sets BaseScreen.enabled from the track's playback. Clicks that leave the app are
 * logged under adName.
 */
package com.jalvilix.gstompercommon;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.jalvilix.audio.synth.ModulationPanel;

class InterstitialAdListener extends AdListener
{
    final GstBaseApplication app;
    final ModulationPanel track;
    final String adName;

    InterstitialAdListener(GstBaseApplication app, ModulationPanel track, String adName)
    {
        this.app = app;
        this.track = track;
        this.adName = adName;
    }

    @Override
    public void onAdClosed()
    {
        // The next interstitial is requested as soon as the current one closes.
        final AdRequest adRequest = new AdRequest.Builder().build();
        app.interstitialAd.loadAd(adRequest);
        // The old timer is stopped and cleared before restartInterstitialTimer runs.
        if (app.interstitialTimer != null)
        {
            app.interstitialTimer.stop();
            app.interstitialTimer = null;
        }
        // A null track counts as not playing, which leaves BaseScreen disabled.
        if (track != null && track.isPlaying())
            BaseScreen.enabled = true;
        else
            BaseScreen.enabled = false;
        app.restartInterstitialTimer();
    }
    
    @Override
    public void onAdLeftApplication()
    {
        // An exception from logging is swallowed, so the ad callback does not throw.
        try
        {
            app.onEventLogged(adName, "Interstitial clicked", null);
        }
        catch (Exception e)
        {
        }
    }
}
