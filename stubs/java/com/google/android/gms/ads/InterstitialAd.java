// Stand-in for Google Mobile Ads' InterstitialAd: no ad server can be reached, so every load fails
// through the listener on the main looper, it is never loaded, and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad, loaded ahead and shown on demand.
 */
public final class InterstitialAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Starts a load, which fails with a network error on the main looper.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        handler.post(new AdFailureRunnable(adListener, this));
    }

    void onLoadEnded() {
        loading = false;
    }

    /**
     * Always false: no load ever succeeds.
     */
    public boolean isLoaded() {
        // This is always false in the stub, so show only logs; the real isLoaded turns true after
        // a successful load.
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
        Log.w("Ads", "The interstitial " + adUnitId + " has not loaded yet.");
    }
}
