/*
 * Each run only calls the video fragment's scheduleProgressUpdate; any repeat of the tick depends
 * on that method.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * One tick of the video player's progress loop.
 */
class ProgressRunnable implements Runnable {

    final VideoPlayerFragment fragment;

    ProgressRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scheduleProgressUpdate();
    }
}
