/*
 * This runnable never reposts itself; it only calls updateProgress, so any repetition comes from
 * the fragment posting it again.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * One tick of the music player's progress loop.
 */
class MusicProgressRunnable implements Runnable {

    final MusicPlayerFragment fragment;

    MusicProgressRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgress();
    }
}
