/*
 * Keeps an interstitial ready by asking the application to request a new one whenever the current
 * one is dismissed.
 */
package com.sollavex.media.music.player;

import com.google.android.gms.ads.AdListener;

/**
 * Requests the next interstitial as soon as the shown one is closed.
 */
class InterstitialAdListener extends AdListener {

    final MusicApplication application;

    InterstitialAdListener(MusicApplication application) {
        this.application = application;
    }

    @Override
    public void onAdClosed() {
        application.requestInterstitial();
    }
}
