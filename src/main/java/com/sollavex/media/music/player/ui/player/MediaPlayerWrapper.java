/*
 * A playback contract that does not depend on the engine. MediaPlayerFactory picks the
 * implementation, so callers depend only on these calls and on PlaybackListener for events.
 */
package com.sollavex.media.music.player.ui.player;

/**
 * The player operations the services use, whatever engine plays the media.
 */
public interface MediaPlayerWrapper {

    void pause();

    void release();

    void play();

    void stop();

    void load(String url);

    boolean isPlaying();

    long getPosition();

    long getDuration();

    void seekTo(int progress);

    int getAudioSessionId();

    void setStreamType(int streamType);

    void setCallback(PlaybackListener callback);
}
