// Part of the stand-in for ExoPlayer 2's SimpleExoPlayer: reports a playback state to the
// player's listeners from the player's looper.
package com.google.android.exoplayer2;

/**
 * Posted to report a state change later rather than from inside the call that caused it.
 */
class StateRunnable implements Runnable {

    private final SimpleExoPlayer player;
    private final int playbackState;

    StateRunnable(SimpleExoPlayer player, int playbackState) {
        this.player = player;
        this.playbackState = playbackState;
    }

    @Override
    public void run() {
        player.notifyState(playbackState);
    }
}
