// Stand-in for Google Mobile Ads' AdView: a banner FrameLayout that never shows an ad, because no
// ad server can be reached; each load fails through the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner ad view, empty here.
 */
public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private Runnable pendingFailure;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Starts a load, which fails with a network error on the main looper. A load still pending is
     * replaced.
     */
    public void loadAd(AdRequest adRequest) {
        if (pendingFailure != null) {
            handler.removeCallbacks(pendingFailure);
        }
        // Every load here fails with a network error, unlike the real AdView, which fetches a
        // banner; no ad size or unit id is required.
        pendingFailure = new AdFailureRunnable(adListener, null);
        handler.post(pendingFailure);
    }

    /**
     * Nothing to pause: no ad is ever shown.
     */
    public void pause() {
    }

    /**
     * Nothing to resume: no ad is ever shown.
     */
    public void resume() {
    }

    /**
     * Drops a pending load and the listener.
     */
    public void destroy() {
        if (pendingFailure != null) {
            handler.removeCallbacks(pendingFailure);
            pendingFailure = null;
        }
        adListener = null;
    }
}
