/*
 * Static holder for one Google Analytics tracker shared by the whole app. init must run before
 * setTrackingId, because the tracker comes from the instance that init stores. trackScreen sends a
 * screen-view hit only once a tracker exists.
 */
package com.sollavex.media.music.player.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Screen-view tracking through Google Analytics. Nothing is sent before init and setTrackingId.
 */
public class Analytics {

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static void init(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
    }

    public static void setTrackingId(String trackingId) {
        // Calling this again replaces the tracker, so later hits go to the new id.
        tracker = analytics.newTracker(trackingId);
    }

    public static void trackScreen(String screenName) {
        // Before setTrackingId, screen views are dropped without error.
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
