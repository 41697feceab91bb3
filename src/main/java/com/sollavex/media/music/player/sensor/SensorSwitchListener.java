/*
 * Handles the gesture on/off switch. It commits the choice, enables or disables the detail
 * controls to match, calls startDetectorService either way, and on switching off also stops
 * SensorDetectorService.
 */
package com.sollavex.media.music.player.sensor;

import android.content.Intent;
import android.widget.CompoundButton;

/**
 * The gesture switch: saves the choice, enables the detail controls to match and passes the
 * setting to the detector service. Switching off also stops the service, since a disabled
 * service instance never listens again.
 */
class SensorSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SensorSettingsFragment fragment;

    SensorSwitchListener(SensorSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit is synchronous, so the new enable value is saved before the service call below.
        fragment.prefs.edit().putBoolean("enable", isChecked).commit();
        fragment.setControlsEnabled(isChecked);
        // This runs even when switching off, so the service receives the disabled setting before
        // stopService is called.
        fragment.startDetectorService();
        if (!isChecked) {
            fragment.getActivity().stopService(
                    new Intent(fragment.getActivity(), SensorDetectorService.class));
        }
    }
}
