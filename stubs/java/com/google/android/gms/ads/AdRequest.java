// Stand-in for Google Mobile Ads' AdRequest: the request AdView and InterstitialAd load; no ad
// server can be reached here, so every load fails with a network error.
package com.google.android.gms.ads;

/**
 * A request for one ad.
 */
public final class AdRequest {

    /** The error code every load reports: the ad server could not be reached. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    AdRequest() {
    }

    /**
     * Builds requests.
     */
    public static final class Builder {

        public AdRequest build() {
            // Unlike the real Builder, this offers no targeting or test-device options.
            return new AdRequest();
        }
    }
}
