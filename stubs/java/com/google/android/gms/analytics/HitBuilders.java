// Stand-in for Google Analytics' HitBuilders: builds a screen-view hit as the map of parameters
// Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hits.
 */
public class HitBuilders {

    /**
     * Builds a screen-view hit.
     */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            // This holds only the hit type, unlike the real builders.
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
