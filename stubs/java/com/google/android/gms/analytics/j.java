/*
 * Stand-in for the analytics screen-view hit builder (not the real Google Analytics library),
 * under the short name the app's code uses. Builds the hit's fields as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {

    /** Builds the hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        // Google Analytics sets &t, not type.
        hit.put("type", "screenview");
        return hit;
    }
}
