/*
 * Stand-in for the analytics event hit builder (not the real Google Analytics library), under the
 * short name the app's code uses. Builds the hit's fields as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {

    private final Map<String, String> hit = new HashMap<String, String>();

    public g() {
        // Plain keys here, unlike the Google Analytics hit builders, which use parameter keys such
        // as &t and &ec.
        hit.put("type", "event");
    }

    /** Sets the event category. */
    public g a(String category) {
        hit.put("category", category);
        return this;
    }

    /** Sets the event action. */
    public g b(String action) {
        hit.put("action", action);
        return this;
    }

    /** Sets the event label. */
    public g c(String label) {
        hit.put("label", label);
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
