// Stand-in for Google Mobile Ads' AdListener: the callbacks of AdView and InterstitialAd, each a
// no-op unless overridden; here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

/**
 * Hears about an ad's loading and display.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
