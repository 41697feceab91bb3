// Stand-in for ExoPlayer 2's AdaptiveTrackSelection: only its Factory, which keeps the bandwidth
// meter it is given; android.media.MediaPlayer picks the tracks in the stand-in player.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Track selection that adapts to the measured bandwidth.
 */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /**
     * Makes adaptive selections from a bandwidth meter.
     */
    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        /**
         * The stub only stores the meter, whereas ExoPlayer's factory builds bandwidth-adaptive
         * selections from it.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
