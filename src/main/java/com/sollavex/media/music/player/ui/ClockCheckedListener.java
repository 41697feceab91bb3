/*
 * Check-change handler that calls setMode(false) on the timer fragment when its box becomes
 * checked. An uncheck is ignored, so only checking the box changes the mode.
 */
package com.sollavex.media.music.player.ui;

import android.widget.CompoundButton;

/**
 * Switches the timer screen to clock time mode when its check box is checked.
 */
class ClockCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TimerFragment fragment;

    ClockCheckedListener(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.setMode(false);
        }
    }
}
