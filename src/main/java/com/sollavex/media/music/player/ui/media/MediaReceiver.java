/*
 * Broadcast receiver that calls MediaFragment.refreshAdapter for any intent it gets. Which
 * broadcasts reach it depends on where it is registered.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the list when the playing track changes, so the playing icon moves.
 */
class MediaReceiver extends BroadcastReceiver {

    final MediaFragment fragment;

    MediaReceiver(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshAdapter();
    }
}
