/*
 * Forwards every broadcast it is registered for, regardless of action, to
 * MusicPlayerFragment.refreshUi so the music screen redraws.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the music player screen on each playback state broadcast.
 */
class PlayerStateReceiver extends BroadcastReceiver {

    final MusicPlayerFragment fragment;

    PlayerStateReceiver(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshUi();
    }
}
