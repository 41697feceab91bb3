/*
 * Handles the 3-tap spinner: it commits the chosen label under its own key and, only while
 * gestures are enabled, calls startDetectorService.
 */
package com.sollavex.media.music.player.sensor;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Saves the action chosen for 3 taps and, while gestures are enabled, sends it to the service.
 */
class ThreeTapActionListener implements AdapterView.OnItemSelectedListener {

    final SensorSettingsFragment fragment;
    final List<String> items;

    ThreeTapActionListener(SensorSettingsFragment fragment, List<String> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saves the label string, not the index, and synchronously, so the service call below
        // finds it already stored.
        fragment.prefs.edit().putString("3taps_action", items.get(position)).commit();
        // While gestures are off, the preference alone changes.
        if (fragment.prefs.getBoolean("enable", false)) {
            fragment.startDetectorService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
