/*
 * Stand-in for the ad service's full-screen ad (not the real Google Mobile Ads library): it never
 * holds an ad, so it is never loaded and show does nothing; a load is answered as the service
 * answers when it has no ad (onAdFailedToLoad with the no-fill code, on the main thread).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This answers even when no ad unit ID was set, whereas the Google Mobile Ads InterstitialAd
     * throws IllegalStateException from loadAd in that case.
     */
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
