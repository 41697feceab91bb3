/*
 * Callbacks through which a MediaPlayerWrapper tells its owner that playback is ready, has ended,
 * or has an audio session.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * Playback events a MediaPlayerWrapper reports to its service.
 */
public interface PlaybackListener {

    void onComplete(MediaPlayerWrapper player);

    void onReady(MediaPlayerWrapper player);

    void onAudioSessionReady(int audioSessionId);
}
