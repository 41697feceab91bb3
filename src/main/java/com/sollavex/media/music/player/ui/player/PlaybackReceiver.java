/*
 * Forwards every broadcast it is registered for, whatever its action, to
 * VideoPlayerFragment.syncPlaybackState, so the video screen re-reads the service's state.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the video player screen in step on each video playback broadcast.
 */
class PlaybackReceiver extends BroadcastReceiver {

    final VideoPlayerFragment fragment;

    PlaybackReceiver(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.syncPlaybackState();
    }
}
