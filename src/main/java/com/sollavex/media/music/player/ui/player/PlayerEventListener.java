/*
 * Bridges ExoPlayer events to the controller's PlaybackListener: only STATE_READY becomes onReady
 * and only STATE_ENDED becomes onComplete, while buffering, idle and the playWhenReady flag are
 * ignored.
 */
package com.sollavex.media.music.player.ui.player;

import com.google.android.exoplayer2.Player;

/**
 * Turns ExoPlayer state changes into the controller's callbacks: ready and ended.
 */
class PlayerEventListener implements Player.EventListener {

    final ExoPlayerController controller;

    PlayerEventListener(ExoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Events that arrive before the controller has a callback set are dropped rather than
        // queued.
        if (controller.playbackCallback == null) {
            return;
        }
        if (playbackState == Player.STATE_READY) {
            controller.playbackCallback.onReady(controller);
        } else if (playbackState == Player.STATE_ENDED) {
            controller.playbackCallback.onComplete(controller);
        }
    }
}
