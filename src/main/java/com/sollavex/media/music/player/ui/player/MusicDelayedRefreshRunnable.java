/*
 * A deferred call into MusicPlayerFragment.syncVolume, so the volume bar catches up with a volume
 * key some time after it is pressed.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * Reads the volume into the music player's volume bar after a volume key.
 */
class MusicDelayedRefreshRunnable implements Runnable {

    final MusicPlayerFragment fragment;

    MusicDelayedRefreshRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.syncVolume();
    }
}
