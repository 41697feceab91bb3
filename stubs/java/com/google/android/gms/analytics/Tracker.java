// Stand-in for Google Analytics' Tracker: keeps the current screen name and logs each sent hit
// (android.util.Log, tag "GAv4") with its tracking id and screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Sends hits for one tracking id.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * The screen that later hits belong to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // The hit is only logged, whereas the real Tracker dispatches hits to Google Analytics.
        Log.i("GAv4", "Hit for " + trackingId + ", screen " + screenName + ": " + hit);
    }
}
