/*
 * Click handler that forwards every tap to TimerFragment.toggleTimer and keeps no state of its
 * own.
 */
package com.sollavex.media.music.player.ui;

import android.view.View;

/**
 * The Set/Cancel button of the timer screen.
 */
class CancelClickListener implements View.OnClickListener {

    final TimerFragment fragment;

    CancelClickListener(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleTimer();
    }
}
