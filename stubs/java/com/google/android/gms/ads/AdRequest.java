/*
 * Stand-in for an ad request of the ad service (not the real Google Mobile Ads library): a request
 * carries nothing and goes nowhere.
 */
package com.google.android.gms.ads;

/**
 * ERROR_CODE_NO_FILL is package-private here, but public in the Google Mobile Ads AdRequest, where
 * it also has the value 3.
 */
public final class AdRequest {

    /** The answer the ad service gives when it has no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
