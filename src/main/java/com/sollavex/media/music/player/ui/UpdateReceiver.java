/*
 * Broadcast receiver that calls TimerFragment.restoreTimerState for any intent it gets, so the
 * timer screen re-reads its state. Which intents reach it depends on where it is registered.
 */
package com.sollavex.media.music.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the timer screen when the timer fires and the music is paused.
 */
class UpdateReceiver extends BroadcastReceiver {

    final TimerFragment fragment;

    UpdateReceiver(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.restoreTimerState();
    }
}
