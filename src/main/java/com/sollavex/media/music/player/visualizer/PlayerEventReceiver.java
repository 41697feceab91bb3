/*
 * Refreshes the spectrum fragment on every broadcast this receiver gets. The intent's action and
 * extras are never read, so any delivered intent calls updateView.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reattaches the visualizer when the player changes track or gets a new audio session.
 */
class PlayerEventReceiver extends BroadcastReceiver {

    final SpectrumFragment fragment;

    PlayerEventReceiver(SpectrumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateView();
    }
}
