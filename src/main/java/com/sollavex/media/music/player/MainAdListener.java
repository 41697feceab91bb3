/*
 * Shows or hides the activity's banner area to match the outcome of each ad request, so a failed
 * load leaves no empty space.
 */
package com.sollavex.media.music.player;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the banner area only once an ad has loaded.
 */
class MainAdListener extends AdListener {

    final MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.setAdVisible(true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.setAdVisible(false);
    }
}
