/*
 * A deferred call that makes VideoPlayerFragment refresh its volume bar; the fragment decides when
 * to post it.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * Reads the volume into the video player's volume bar after a volume key.
 */
class DelayedRefreshRunnable implements Runnable {

    final VideoPlayerFragment fragment;

    DelayedRefreshRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateVolumeBar();
    }
}
