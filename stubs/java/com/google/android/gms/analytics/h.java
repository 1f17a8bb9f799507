/*
 * Stand-in for the analytics exception hit builder (not the real Google Analytics library), under
 * the short name the app's code uses. Builds the hit's fields as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {

    private final Map<String, String> hit = new HashMap<String, String>();

    public h() {
        // Plain keys here, unlike Google Analytics, which uses &t, &exd and &exf.
        hit.put("type", "exception");
    }

    /** Sets the description of the exception. */
    public h a(String description) {
        hit.put("description", description);
        return this;
    }

    /** Sets whether the exception was fatal. */
    public h a(boolean fatal) {
        hit.put("fatal", fatal ? "1" : "0");
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
