/*
 * Holds one sleep-timer duration from the resource array, kept as text, with a checked flag that
 * TimerFragment sets and reads.
 */
package com.sollavex.media.music.player.ui;

import com.sollavex.media.music.player.R;

class DurationItem {

    private boolean checked;
    private String duration;
    final TimerFragment fragment;

    public DurationItem(TimerFragment fragment, String duration) {
        this.fragment = fragment;
        this.checked = false;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Pairs the duration with the fragment's localized minutes label, so "30" prints as "30"
        // followed by that label.
        return duration +
                " " +
                fragment.getString(R.string.minutes_label);
    }
}
