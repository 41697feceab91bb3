/*
 * A deferred step posted by MusicPlayerFragment. INVISIBLE keeps the bar's space in the layout, so
 * hiding it does not shift the neighbouring controls.
 */
package com.sollavex.media.music.player.ui.player;

import android.view.View;

/**
 * Hides the music player's volume bar; the volume button shows it again.
 */
class HideControlsRunnable implements Runnable {

    final MusicPlayerFragment fragment;

    HideControlsRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.volumeBar.setVisibility(View.INVISIBLE);
    }
}
