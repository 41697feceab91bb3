package com.sollavex.media.music.player.ui.player;

/**
 * One tick of the music player's progress loop.
 */
class ProgressRunnable2 implements Runnable {

    final MusicPlayerFragment fragment;

    ProgressRunnable2(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgress();
    }
}
