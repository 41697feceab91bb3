/*
 * Forwards every broadcast it is registered for to MiniPlayerFragment.updateVideoInfo, so the mini
 * player shows the current video's state.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the mini player on each video playback broadcast.
 */
class VideoReceiver extends BroadcastReceiver {

    final MiniPlayerFragment fragment;

    VideoReceiver(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateVideoInfo();
    }
}
