// Stand-in for ExoPlayer 2's Player interface: the playback state constants and the event
// listener that SimpleExoPlayer (here backed by android.media.MediaPlayer) reports to.
package com.google.android.exoplayer2;

/**
 * Playback states and the listener that hears about them.
 */
public interface Player {

    /** No media is prepared, or preparing it failed. */
    int STATE_IDLE = 1;
    /** Media is being prepared and cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Media is prepared and plays as soon as playWhenReady is true. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    /**
     * Hears state changes of the player, on the thread that created it.
     */
    interface EventListener {
        /**
         * ExoPlayer also reports errors through onPlayerError; here a failure shows only as
         * STATE_IDLE.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
