/*
 * Stand-in for an analytics tracker (not the real Google Analytics library): it keeps the screen
 * name it is given, and every hit it is sent goes nowhere. The members carry the short names the
 * app's code calls them by.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;
    private boolean reportingEnabled;

    Tracker() {
    }

    /** Switches the tracker's automatic reporting on or off. */
    public void c(boolean enabled) {
        this.reportingEnabled = enabled;
    }

    /** Sets the screen name that later hits belong to. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit built by one of the hit builders; it goes nowhere. */
    public void send(Map<String, String> hit) {
    }
}
