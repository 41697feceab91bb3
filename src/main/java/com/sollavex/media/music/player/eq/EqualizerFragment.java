/*
 * Runs the equalizer screen, turning a mode spinner and per-band vertical sliders into local
 * broadcasts with the action "EQUALIZER_ACTION". It also keeps custom levels in
 * PlayerService.interpolatedBands and in shared preferences. onCreateView builds the views and
 * wires the listeners, onResume binds to PlayerService, and the connection callback loads the
 * service's current mode and levels into the UI. Choosing a spinner item runs a preset method,
 * which sets the sliders and sends each band level and then the mode. Dragging a slider sends only
 * that band, and releasing it saves every slider.
 */
package com.sollavex.media.music.player.eq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.ui.player.PlayerBinder;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class EqualizerFragment extends Fragment implements ServiceConnection {
    EQBandsLayout bandsLayout;
    Spinner modeSpinner;
    protected boolean active;
    private View rootView;
    private int sliderCount;
    private ArrayList modeItems;

    /**
     * Band levels span -1500 to 1500. A slider's progress is the level plus maxLevel, so progress
     * 0 means -1500, 1500 means 0 and 3000 means 1500.
     */
    private final int minLevel = -1500;
    private final int maxLevel = 1500;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eq_fragment, container, false);

        // This is stored before initViews so that later broadcasts and saveBands have a context.
        context = getActivity();
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("EQFragment", "onResume");

        // Bind to the player service
        Intent bindIntent = new Intent(getActivity(), PlayerService.class);
        // Each bind here is matched by the unbind in onPause, and the restore happens only once
        // the connection arrives in onServiceConnected.
        getActivity().bindService(bindIntent, this, Context.BIND_AUTO_CREATE);

        Analytics.trackScreen(getString(R.string.ga_eq_screen));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("EQFragment", "onPause");

        getActivity().unbindService(this);
    }

    private void initViews() {
        // initialize sliders.
        bandsLayout = (EQBandsLayout) rootView.findViewById(R.id.bandsLayout);
        // sliderCount bounds every slider loop below and equals the number of band views that
        // EQBandsLayout built.
        sliderCount = bandsLayout.getSliderCount();

        // initalize spinner.
        modeSpinner = (Spinner) rootView.findViewById(R.id.eq_mode);
        String[] modeArray = getResources().getStringArray(R.array.eq_mode_items);
        modeItems = new ArrayList(Arrays.asList(modeArray));
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, modeArray);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as the preset index, so the order of
                // eq_mode_items must match cases 0 to 6.
                applyPreset(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bindSliderListeners();
    }

    private void applyPreset(int presetIndex) {
        // An index outside 0 to 6 falls to default and changes nothing.
        switch (presetIndex) {
            case 0: {
                applyPresetOff();
                break;
            }

            case 1: {
                applyPresetBass();
                break;
            }

            case 2: {
                applyPresetPop();
                break;
            }

            case 3: {
                applyPresetRock();
                break;
            }

            case 4: {
                applyPresetJazz();
                break;
            }

            case 5: {
                applyPresetClassical();
                break;
            }

            case 6: {
                applyCustomPreset();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Off disables the sliders but still sends the flat levels, and index 0 makes broadcastPreset
     * send status false.
     */
    public void applyPresetOff() {
        // set sliders.
        setSlidersEnabled(false);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_FLAT, (short) 0);
    }

    public void applyPresetBass() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_BASS, (short) 1);
    }

    public void applyPresetPop() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_POP, (short) 2);
    }

    public void applyPresetRock() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_ROCK, (short) 3);
    }

    public void applyPresetJazz() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_JAZZ, (short) 4);
    }

    public void applyPresetClassical() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.PRESET_CLASSICAL, (short) 5);
    }

    /**
     * Custom replays the cached levels in PlayerService.interpolatedBands, which saveBands fills.
     */
    public void applyCustomPreset() {
        // set sliders.
        setSlidersEnabled(true);

        // broadcast.
        broadcastPreset(PlayerService.interpolatedBands, (short) 6);
    }

    public void saveBands() {
        // caching the values
        for (int i = 0; i < sliderCount; i++) {
            // This turns progress back into a level: for example, progress 2100 gives 600.
            short level = (short) (bandsLayout.getSlider(i).getProgress() - maxLevel);
            PlayerService.interpolatedBands[i] = level;
        }

        // save the values
        SharedPreferences sharedPrefs = context.getSharedPreferences("player_service_pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Map<String,?> keys = sharedPrefs.getAll();
        // Clearing every EQ_BAND_ key first drops keys left by a longer band array, so the stored
        // keys match the current array.
        for(Map.Entry<String,?> entry : keys.entrySet()){
            if (entry.getKey().startsWith("EQ_BAND_")) {
                editor.remove(entry.getKey());
            }
        }

        // One key is saved per interpolatedBands entry, which may be more than sliderCount.
        for (int i = 0; i < PlayerService.interpolatedBands.length; i ++) {
            editor.putInt("EQ_BAND_" + i, PlayerService.interpolatedBands[i]);
        }

        // commit writes the changes synchronously before it returns.
        editor.commit();
    }

    private void bindSliderListeners() {
        for (int i = 0; i < sliderCount; i++) {
            // The index is copied into a final short so that each listener keeps its own band
            // number.
            final short band = (short) i;
            final VerticalSeekBar slider = bandsLayout.getSlider(i);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags broadcast here. broadcastPreset sends a preset's levels itself.
                    if (fromUser) {
                        broadcastBandLevel(band, (short) (progress - maxLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing any slider saves all bands, not just this one.
                    saveBands();
                }
            });

            // Forward touch start and end to the slider's change listener.
            slider.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SeekBar.OnSeekBarChangeListener changeListener = slider.getOnSeekBarChangeListener();
                    if (changeListener != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            changeListener.onStartTrackingTouch(slider);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            changeListener.onStopTrackingTouch(slider);
                        }
                    }
                    // Returning false passes the event on to the seek bar, so dragging still
                    // works.
                    return false;
                }
            });
        }
    }

    private void setSlidersEnabled(boolean enabled) {
        for (int i = 0; i < sliderCount; i++) {
            bandsLayout.getSlider(i).setEnabled(enabled);
        }
    }

    private void broadcastPreset(short[] eqValues, short presetIndex) {
        // eqValues must hold at least sliderCount entries, because both setSliderLevels and the
        // loop below index it by band.
        setSliderLevels(eqValues);
        // The shown levels go to the service before the mode, which the band broadcasts set to 6.
        for (short band = 0; band < sliderCount; band++) {
            broadcastBandLevel(band, eqValues[band]);
        }

        Intent intent = new Intent("EQUALIZER_ACTION");
        // For example, Off passes 0 and sends status false with mode 0, while Rock passes 3 and
        // sends status true with mode 3.
        if (presetIndex == 0) {
            intent.putExtra("EQUALIZER_STATUS", false);
        } else {
            intent.putExtra("EQUALIZER_STATUS", true);
        }
        intent.putExtra("EQUALIZER_MODE", presetIndex);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void restorePreset(short presetIndex, short[] eqValues) {
        // A mode past the spinner's items, such as 9 with seven items, is treated as custom.
        if (presetIndex >= modeSpinner.getCount()) {
            presetIndex = 6;
        }

        modeSpinner.setSelection(presetIndex);
        if (presetIndex == 6) {// Custom
            // The custom levels come from eqValues as given, not from PlayerService.interpolatedBands.
            setSliderLevels(eqValues);
            Intent intent = new Intent("EQUALIZER_ACTION");
            intent.putExtra("EQUALIZER_STATUS", true);
            intent.putExtra("EQUALIZER_MODE", presetIndex);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // Built-in presets are applied again through applyPreset, which ignores eqValues and
            // uses the preset arrays from PlayerService.
            applyPreset(presetIndex);
        }
    }

    private void setSliderLevels(short[] levels) {
        for (int i = 0; i < sliderCount; i++) {
            // Each level becomes a progress by adding maxLevel, so -300 becomes 1200.
            bandsLayout.getSlider(i).setProgress(levels[i] + maxLevel);
        }
    }

    private void broadcastBandLevel(short band, short level) {
        Intent intent = new Intent("EQUALIZER_ACTION");
        // Every single-band broadcast labels its change as mode 6, the custom mode.
        intent.putExtra("EQUALIZER_MODE", (short)6);
        intent.putExtra("EQUALIZER_BAND", band);
        intent.putExtra("EQUALIZER_BAND_LEVEL", level);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to PlayerBinder, and a null service skips the restore.
        PlayerService playerService = ((PlayerBinder) service).getService();
        if (playerService != null) {
            restorePreset(playerService.getEqualizerMode(), playerService.getBandLevels());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}
}
