/*
 * Shows the gesture settings screen and starts SensorDetectorService with the stored choices.
 * After the view is inflated, onActivityCreated opens the "sensor_pref" preferences. initViews
 * then fills the enable switch, three tap-count spinners and the sensitivity seek bar from those
 * preferences and attaches listener objects that receive this fragment. startDetectorService
 * copies the stored values into the extras the service reads, turning the "enable" preference into
 * the "enabled" key.
 */
package com.sollavex.media.music.player.sensor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensorSettingsFragment extends Fragment {

	private View rootView;
	SharedPreferences prefs;

    private Switch enableSwitch;

    private Spinner twoTapSpinner;
    private Spinner threeTapSpinner;
    private Spinner fourTapSpinner;

    private SeekBar sensitivitySeekBar;
    TextView sensitivityValueView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sensor_setting_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initViews reads these preferences, so they must be opened before it runs.
		prefs = getActivity().getSharedPreferences("sensor_pref", Context.MODE_PRIVATE);

		initViews();
	}

	private void initViews() {
        enableSwitch = (Switch) rootView.findViewById(R.id.sensor_switch);
		enableSwitch.setChecked(prefs.getBoolean("enable", false));
		enableSwitch.setOnCheckedChangeListener(new SensorSwitchListener(this));
		
        twoTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_2tap_setting);
        threeTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_3tap_setting);
        fourTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_4tap_setting);

        // One adapter backs all three spinners, so each offers the same playback labels; the list
        // copy maps stored labels back to positions.
        String[] playItems = getResources().getStringArray(R.array.sensor_playback_items);
        List<String> playItemList = new ArrayList<>(Arrays.asList(playItems));

		// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                playItems);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
        twoTapSpinner.setAdapter(dataAdapter);
        threeTapSpinner.setAdapter(dataAdapter);
        fourTapSpinner.setAdapter(dataAdapter);

		// init settings
        twoTapSpinner.setSelection(playItemList.indexOf(prefs.getString("2taps_action", null)));
        threeTapSpinner.setSelection(playItemList.indexOf(prefs.getString("3taps_action", null)));
        fourTapSpinner.setSelection(playItemList.indexOf(prefs.getString("4taps_action", null)));

        // Listener for model change
        twoTapSpinner.setOnItemSelectedListener(new TwoTapActionListener(this, playItemList));
        threeTapSpinner.setOnItemSelectedListener(new ThreeTapActionListener(this, playItemList));
        fourTapSpinner.setOnItemSelectedListener(new FourTapActionListener(this, playItemList));

		sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.sensor_sensitivity_seekbar);
		float sensitivity = prefs.getFloat("sensitivity", 0);
		// Sensitivity is stored as a fraction of the bar; for example, 0.35 with a max of 10 gives
		// round(3.5) = 4.
		sensitivitySeekBar.setProgress(Math.round(sensitivity * sensitivitySeekBar.getMax()));
		sensitivitySeekBar.setOnSeekBarChangeListener(new SensitivityChangeListener(this));

		sensitivityValueView = (TextView) rootView.findViewById(R.id.sensor_sensitivity_value);
		// Built from the same stored fraction as the bar, so the label matches the saved value.
		sensitivityValueView.setText(SensitivityChangeListener.text(sensitivity));

        // sync ui
        setControlsEnabled(enableSwitch.isChecked());
	}

    /**
     * Changes only the spinners and the seek bar; the switch stays usable so detection can be
     * turned back on.
     */
    final void setControlsEnabled(boolean enabled) {
        twoTapSpinner.setEnabled(enabled);
        threeTapSpinner.setEnabled(enabled);
        fourTapSpinner.setEnabled(enabled);
        sensitivitySeekBar.setEnabled(enabled);
    }

    /**
     * Reads the preferences, not the widgets, so changes must be saved before this is called. A
     * stored sensitivity of 0 gives the service a threshold of 2 and a 150 ms delay, and a false
     * "enable" stops a running detector.
     */
    final void startDetectorService() {
        Bundle myExtras = new Bundle();
        myExtras.putBoolean("enabled", prefs.getBoolean("enable", false));
        myExtras.putFloat("sensitivity", prefs.getFloat("sensitivity", 0));
        myExtras.putString("2taps_action", prefs.getString("2taps_action", null));
        myExtras.putString("3taps_action", prefs.getString("3taps_action", null));
        myExtras.putString("4taps_action", prefs.getString("4taps_action", null));
        Intent sensorIntent = new Intent(getActivity(), SensorDetectorService.class);
        sensorIntent.putExtras(myExtras);
        getActivity().startService(sensorIntent);    
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // Reports this screen to analytics each time the fragment resumes.
      Analytics.trackScreen(getString(R.string.ga_gestures_screen));
    }
}
