// Stand-in for Google Analytics' GoogleAnalytics: one instance per application, making trackers
// that log each hit (android.util.Log, tag "GAv4") instead of sending it.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics entry point of the application.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * The instance of the context's application, created on first use.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Unlike the real singleton, a different application context replaces the instance.
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // Trackers here only log hits.
        return new Tracker(trackingId);
    }
}
