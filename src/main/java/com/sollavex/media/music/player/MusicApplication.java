/*
 * Sets up crash reporting, a shared memory cache and analytics when the process starts, and owns
 * one interstitial ad that activities create, request and show through it. The cache is emptied
 * when the system reports moderate or higher memory pressure. createInterstitialAd must run before
 * requestInterstitial, which uses the ad without a null check; displayInterstitialAd shows a
 * loaded ad, or starts a new load when none is loaded or loading.
 */
package com.sollavex.media.music.player;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.MemoryCache;

import io.fabric.sdk.android.Fabric;

public class MusicApplication extends Application {

    /**
     * Static, assigned in onCreate, so it is null until the application object has been created.
     */
    public static MemoryCache memoryCache;
    public InterstitialAd interstitialAd;

    private AdListener adListener = new InterstitialAdListener(this);

    @Override
    public void onCreate() {
        super.onCreate();

        initCrashlytics();

        Logger.info("MusicApplication", "onCreate");
        memoryCache = new MemoryCache(this);

        // Initialize google analytics tracking
        Analytics.init(this);
        Analytics.setTrackingId("UA-XXXXXXXX-X");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.info("MusicApplication", "onTrimMemory: " + level);

        // Trim levels rise with pressure, so TRIM_MEMORY_MODERATE and the higher
        // TRIM_MEMORY_COMPLETE both empty the cache, while lower levels keep it.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            memoryCache.evictAll();
        }
    }

    protected void initCrashlytics() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Crashlytics crashlytics = new Crashlytics.Builder().core(core).build();
        Fabric.with(new Fabric.Builder(this)
                .kits(crashlytics).debuggable(true).build());
    }

    public void createInterstitialAd() {
        Logger.debug("MusicApplication", "createWallAd");
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_admob));
        this.interstitialAd.setAdListener(this.adListener);
    }

    public void requestInterstitial() {
        Logger.debug("MusicApplication", "requestNewInterstitial");
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void displayInterstitialAd() {
        Logger.debug("MusicApplication", "displayLoadedAd");
        if (this.interstitialAd != null) {
            // If the ad is neither loaded nor loading, a new load starts, and a later call can
            // show it.
            if (isInterstitialLoaded()) {
                interstitialAd.show();
            } else if (! interstitialAd.isLoading()) {
                requestInterstitial();
            }
        }
    }
}
