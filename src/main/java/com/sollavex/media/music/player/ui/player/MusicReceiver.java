/*
 * Ignores the intent's action and extras: any broadcast it is registered for makes the mini player
 * reread its song info through updateMusicInfo.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the mini player on each music playback broadcast.
 */
class MusicReceiver extends BroadcastReceiver {

    final MiniPlayerFragment fragment;

    MusicReceiver(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateMusicInfo();
    }
}
