// Part of the stand-in for ExoPlayer 2's SimpleExoPlayer: passes android.media.MediaPlayer's
// prepared, completion and error callbacks to the player.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

/**
 * Forwards MediaPlayer events to the SimpleExoPlayer that owns the MediaPlayer.
 */
class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final SimpleExoPlayer player;

    MediaPlayerListener(SimpleExoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.onPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.onCompletion(mp);
    }

    /**
     * Handled, so MediaPlayer does not also report a completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.onError(mp, what, extra);
        return true;
    }
}
