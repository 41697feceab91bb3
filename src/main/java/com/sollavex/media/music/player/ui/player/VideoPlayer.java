/*
 * Adds to ExoPlayerController only an accessor for its SimpleExoPlayer, so code outside the
 * controller can reach the underlying player instance.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The video service's player; the video screen shows its ExoPlayer.
 */
public class VideoPlayer extends ExoPlayerController {

    public VideoPlayer(Context context) {
        super(context);
    }

    public SimpleExoPlayer getExoPlayer() {
        return player;
    }
}
