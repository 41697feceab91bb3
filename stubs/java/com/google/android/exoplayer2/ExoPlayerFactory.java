// Stand-in for ExoPlayer 2's ExoPlayerFactory: creates the SimpleExoPlayer stand-in, which hands
// playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Creates players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * A player for the given context; the track selector is kept by the player.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // The selector is only kept; in ExoPlayer it picks the tracks that play.
        return new SimpleExoPlayer(context, trackSelector);
    }
}
