/*
 * Handles the 4-tap spinner: it stores the chosen label in the settings fragment's preferences
 * and, only while gestures are enabled, calls startDetectorService.
 */
package com.sollavex.media.music.player.sensor;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Saves the action chosen for 4 taps and, while gestures are enabled, sends it to the service.
 */
class FourTapActionListener implements AdapterView.OnItemSelectedListener {

    final SensorSettingsFragment fragment;
    final List<String> items;

    FourTapActionListener(SensorSettingsFragment fragment, List<String> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The stored value is the item text itself, not its position. commit writes it
        // synchronously, so it is already saved when startDetectorService runs.
        fragment.prefs.edit().putString("4taps_action", items.get(position)).commit();
        // While gestures are off, only the preference changes.
        if (fragment.prefs.getBoolean("enable", false)) {
            fragment.startDetectorService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
