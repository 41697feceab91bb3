/*
 * Check-change handler that calls setMode(true) on the timer fragment when its box becomes
 * checked. An uncheck is ignored, so only checking the box changes the mode.
 */
package com.sollavex.media.music.player.ui;

import android.widget.CompoundButton;

/**
 * Switches the timer screen to duration mode when its check box is checked.
 */
class DurationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TimerFragment fragment;

    DurationCheckedListener(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.setMode(true);
        }
    }
}
