/*
 * Stand-in for the analytics service (not the real Google Analytics library): one instance per
 * process that hands out trackers and keeps the app-wide opt-out flag; nothing is ever sent. The
 * members carry the short names the app's code calls them by.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean optOut = false;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the given XML resource; the stand-in does not read it. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Whether the app has opted out of analytics. */
    public boolean e() {
        return optOut;
    }

    /** Sets the app-wide opt-out. */
    public void b(boolean optOut) {
        this.optOut = optOut;
    }

    /** Reports that an activity started; nothing is recorded. */
    public void a(Activity activity) {
    }

    /** Reports that an activity stopped; nothing is recorded. */
    public void c(Activity activity) {
    }
}
