/*
 * The single place that picks the engine: callers get a MediaPlayerWrapper backed by
 * ExoPlayerController.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;

/**
 * Creates the music player.
 */
public class MediaPlayerFactory {

    public static MediaPlayerWrapper create(Context context) {
        return new ExoPlayerController(context);
    }
}
