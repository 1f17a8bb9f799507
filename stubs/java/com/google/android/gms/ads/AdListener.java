/*
 * Stand-in for the ad service's listener (not the real Google Mobile Ads library): the ad stand-ins
 * here never get an ad, so only onAdFailedToLoad is ever called, with the no-fill code.
 */
package com.google.android.gms.ads;

/**
 * There is no onAdOpened callback here, unlike the Google Mobile Ads AdListener, which has one.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
