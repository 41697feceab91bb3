/*
 * Forwards ExoPlayer's audio session id to the PlaybackListener the controller holds when the
 * event arrives.
 */
package com.sollavex.media.music.player.ui.player;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

/**
 * Reports the player's audio session id to the controller's callback.
 */
class AudioDebugListener implements AudioRendererEventListener {

    final ExoPlayerController controller;

    AudioDebugListener(ExoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // The callback is read at each event and may still be unset, in which case the id is
        // dropped.
        if (controller.playbackCallback != null) {
            controller.playbackCallback.onAudioSessionReady(audioSessionId);
        }
    }
}
