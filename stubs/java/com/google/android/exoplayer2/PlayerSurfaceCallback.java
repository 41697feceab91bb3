// Part of the stand-in for ExoPlayer 2's SimpleExoPlayer: tells the player when the video
// surface it was given comes and goes, so android.media.MediaPlayer draws only on a live surface.
package com.google.android.exoplayer2;

import android.view.SurfaceHolder;

/**
 * Attaches and detaches the player's display as the holder's surface is created and destroyed.
 */
class PlayerSurfaceCallback implements SurfaceHolder.Callback {

    private final SimpleExoPlayer player;

    PlayerSurfaceCallback(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.onSurfaceChanged(holder, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.onSurfaceChanged(holder, false);
    }
}
