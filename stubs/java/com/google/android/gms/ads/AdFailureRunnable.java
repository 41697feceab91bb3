// Part of the Google Mobile Ads stand-in: reports a failed ad load to the listener from the main
// looper, as no ad server can be reached.
package com.google.android.gms.ads;

import android.util.Log;

/**
 * Ends one load: logs it and tells the listener it failed with a network error.
 */
class AdFailureRunnable implements Runnable {

    private final AdListener listener;
    private final InterstitialAd interstitialAd;

    /**
     * interstitialAd, when given, is told that its load has ended.
     */
    AdFailureRunnable(AdListener listener, InterstitialAd interstitialAd) {
        this.listener = listener;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void run() {
        Log.i("Ads", "Ad failed to load: " + AdRequest.ERROR_CODE_NETWORK_ERROR);
        if (interstitialAd != null) {
            interstitialAd.onLoadEnded();
        }
        if (listener != null) {
            // The error here is always a network error; the real SDK reports loaded ads through
            // onAdLoaded.
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }
}
