/*
 * Broadcast receiver that restarts loader 0 with the playlist fragment as its callbacks. The old
 * loader's data is discarded and the playlist query runs again.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the playlist tab when a playlist was created, renamed or changed.
 */
class PlaylistUpdateReceiver extends BroadcastReceiver {

    final PlaylistFragment fragment;

    PlaylistUpdateReceiver(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
