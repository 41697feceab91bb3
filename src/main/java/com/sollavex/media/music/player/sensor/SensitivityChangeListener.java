/*
 * Handles the sensitivity slider. On each progress change it converts the position to a fraction,
 * commits it, updates the value label and, while gestures are enabled, calls startDetectorService.
 */
package com.sollavex.media.music.player.sensor;

import android.widget.SeekBar;

import java.util.Locale;

/**
 * Saves the sensitivity as a fraction 0..1 of the slider, shows it and, while gestures are
 * enabled, sends it to the service.
 */
class SensitivityChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SensorSettingsFragment fragment;

    SensitivityChangeListener(SensorSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With max 100, progress 70 gives 0.7. Both ends map to 0.0 and 1.0.
        float sensitivity = (float) progress / seekBar.getMax();
        // This runs on every change, set by the user or by code alike, because fromUser is
        // ignored.
        fragment.prefs.edit().putFloat("sensitivity", sensitivity).commit();
        fragment.sensitivityValueView.setText(text(sensitivity));
        if (fragment.prefs.getBoolean("enable", false)) {
            fragment.startDetectorService();
        }
    }

    /**
     * The sensitivity as the screen shows it, for example "0.70".
     */
    static String text(float sensitivity) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and 1 shows
        // as "1.00".
        return String.format(Locale.US, "%.2f", sensitivity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
