/*
 * Sleep-timer screen: the user picks either a duration from a list or a clock time, then arms or
 * cancels a timer through TimerSettingReceiver. Choices are saved in TimerPreferences and restored
 * on each onCreateView, in this order: restoreTimerState sets the mode, checks a duration, sets
 * the picker, then sets the buttons. The cancel button's label doubles as the armed state:
 * toggleTimer reads it to decide whether to cancel or to set. The helper listener classes call
 * back into setMode, toggleTimer and the package-visible list fields. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reacts to the pause-music timer action.
 */
package com.sollavex.media.music.player.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.timer.TimerPreferences;
import com.sollavex.media.music.player.timer.TimerSettingReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerFragment extends Fragment {

    private View rootView;

    private Button cancelButton;
    private CheckBox durationCheckBox;
    private CheckBox clockCheckBox;
    ListView durationList;
    private TimePicker timePicker;
    DurationAdapter adapter;
    ArrayList<DurationItem> durationItems;
    private TimerSettingReceiver timerReceiver;
    private TextView activeModeText;

    /**
     * Created at construction so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timerReceiver = new TimerSettingReceiver();

        // Register receiver for the pause music timer action
        IntentFilter filter = new IntentFilter();
        filter.addAction("TIMER_PAUSE_MUSIC_ACTION");
        // Registration is local to the app process and lives from onCreate to onDestroy, not tied
        // to the view's lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreen(getString(R.string.ga_timer_screen));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timer, container, false);

        cancelButton = (Button) rootView.findViewById(R.id.set_cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        durationCheckBox = (CheckBox) rootView.findViewById(R.id.duration_rd);
        durationCheckBox.setOnCheckedChangeListener(new DurationCheckedListener(this));

        clockCheckBox = (CheckBox) rootView.findViewById(R.id.clock_rd);
        clockCheckBox.setOnCheckedChangeListener(new ClockCheckedListener(this));

        activeModeText = (TextView) rootView.findViewById(R.id.timer_active_mode_tv);

        setupDurationList();
        setupTimePicker();

        // Must follow setupDurationList and setupTimePicker, since restoring walks durationItems
        // and writes to timePicker.
        restoreTimerState();

        return rootView;
    }

    private void setupDurationList() {
        durationList = (ListView) rootView.findViewById(R.id.duration_listview);
        durationItems = createDurationItems();
        adapter = new DurationAdapter(this, getActivity(), android.R.layout.simple_list_item_single_choice, durationItems);
        durationList.setAdapter(adapter);
        durationList.setOnItemClickListener(new DurationClickListener(this));
    }

    private void setupTimePicker() {
        timePicker = (TimePicker) rootView.findViewById(R.id.timer_picker);
        timePicker.setIs24HourView(true);

        // Starts at the current hour and minute; restoreTimePicker overrides these only when a
        // saved time exists.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
    }

    ///////////////////////////////////
    //   Private helper methods
    //////////////////////////////////

    private ArrayList<DurationItem> createDurationItems() {
        ArrayList<DurationItem> list = new ArrayList<>();

        // Each string in the array must parse as an integer, because selectDuration and
        // toggleTimer run Integer.valueOf on it.
        String[] durationArray = getResources().getStringArray(R.array.timer_duration_arr);
        for (int i = 0; i < durationArray.length; i++) {
            DurationItem item = new DurationItem(this, durationArray[i]);
            list.add(item);
        }

        return list;
    }

    /**
     * Load timer state and update related UI elements
     */
    final void restoreTimerState() {
        // setMode runs before selectDuration, so scrolling is scheduled for duration mode before
        // an item is checked.
        setMode(TimerPreferences.isDurationMode(getActivity()));

        selectDuration(TimerPreferences.getDuration(getActivity()));

        restoreTimePicker();

        // Mark the timer inactive when the stored trigger time is not positive
        if (TimerPreferences.getTriggerTime(getActivity()) <= 0) {
            // A stored trigger time of zero or less clears the saved active flag, so the buttons
            // below show the not-active state.
            TimerPreferences.setActive(getActivity(), false);
        }

        updateButtons(TimerPreferences.isActive(getActivity()));
    }

    /**
     * Select the persisted duration
     * @param duration
     */
    private void selectDuration(int duration) {
        // Checks the first item whose text equals the saved minutes, e.g. saved 30 matches "30".
        // With no match the first entry is checked, so the array must hold at least one item.
        boolean durationFound = false;
        for (int i = 0; i < durationItems.size(); i++) {
            DurationItem di = durationItems.get(i);
            // The == compares an unboxed int with the int argument, so it compares values.
            if (di != null && Integer.valueOf(di.getDuration()) == duration) {
                durationFound = true;
                di.setChecked(true);

                scheduleSelectionScroll();

                break;
            }
        }

        if (!durationFound) {
            DurationItem di1st = durationItems.get(0);
            if (di1st != null) {
                di1st.setChecked(true);

                scheduleSelectionScroll();
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, and ScrollRunnable runs 100 ms later on
     * that thread.
     */
    private void scheduleSelectionScroll() {
        // Update the duration list after a short delay
        new Handler().postDelayed(new ScrollRunnable(this), 100);
    }

    private void restoreTimePicker() {
        int hour = TimerPreferences.getHour(getActivity());
        int minute = TimerPreferences.getMinute(getActivity());
        // A negative saved hour or minute means no clock time was stored, and the picker keeps the
        // current time.
        if (hour >= 0 && minute >= 0) {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    /**
     * Based on isActive() to update the UI components
     * @param isActive
     */
    private void updateButtons(boolean isActive) {
        // The label set here is what toggleTimer compares against to tell whether the timer is
        // armed.
        if (isActive) {
            cancelButton.setText(getString(R.string.cancel_label));
            activeModeText.setText(getString(R.string.timer_active_msg));
        }
        else {
            cancelButton.setText(getString(R.string.set_lable));
            activeModeText.setText(getString(R.string.timer_not_active_msg));
        }
    }

    ///////////////////////////////
    //  Package private helper methods//
    ///////////////////////////////

    final void toggleTimer() {
        // A button showing the cancel label means armed, so this branch disarms the timer; any
        // other label leads to setting it.
        if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.cancel_label))) {
            updateButtons(false);
            timerReceiver.cancelTimer(getActivity());
            Toast.makeText(getActivity(), R.string.timer_is_canceled_msg, Toast.LENGTH_LONG).show();
        } else {
            // Duration mode wins if both boxes are checked; if neither is checked, only a warning
            // toast appears.
            if (durationCheckBox.isChecked() || clockCheckBox.isChecked()) {
                // Stays -1 when duration mode has no checked item, and is still handed to setTimer
                // below.
                long triggerTime = -1;

                // Listening mode is duration or clock time
                if (durationCheckBox.isChecked()) {
                    DurationItem di = getCheckedDuration();
                    if (di != null) {
                        int duration = Integer.valueOf(di.getDuration());
                        // Converts minutes to milliseconds in int arithmetic, e.g. 15 gives 15 *
                        // 60 * 1000 = 900000 ms.
                        triggerTime = duration * 60 * 1000;

                        TimerPreferences.saveDuration(getActivity(), duration, triggerTime);
                    }
                }
                // Clock time mode
                else {
                    // Clearing focus makes the picker commit any value still being edited before
                    // its hour and minute are read.
                    timePicker.clearFocus();
                    // Calculate the trigger time by clock time
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    // This is the delay from now to the picked time today, with seconds and
                    // milliseconds zeroed.
                    triggerTime = cal.getTimeInMillis() - System.currentTimeMillis();

                    // The clock time is earlier than now, adjust to the next day
                    if (triggerTime <= 0) {
                        // Rolls over to tomorrow: at 23:30 with 07:00 picked, today's delay is
                        // negative, so one day is added and the delay becomes about 7.5 h
                        // (27000000 ms). Picking the current minute also rolls over, because
                        // seconds are zeroed.
                        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                        triggerTime = cal.getTimeInMillis() - System.currentTimeMillis();
                    }

                    TimerPreferences.saveClockTime(getActivity(),
                            timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute(),
                            triggerTime);
                }

                if (timerReceiver != null) {
                    Toast.makeText(getActivity(), R.string.timer_is_set_msg, Toast.LENGTH_LONG).show();
                    timerReceiver.setTimer(getActivity(), triggerTime);

                    updateButtons(true);
                }
            }
            else {
                Toast.makeText(getActivity(), R.string.timer_select_setting_mode_warning, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Update timer mode: duration or clock time
     * @param isDurationMode
     */
    final void setMode(boolean isDurationMode) {
        // Update UI
        durationCheckBox.setChecked(isDurationMode);
        // The two boxes are kept exclusive; setChecked notifies the listeners attached in
        // onCreateView whenever the state changes.
        clockCheckBox.setChecked(!isDurationMode);

        // Let user select duration and change the time
        if (isDurationMode) {
            scheduleSelectionScroll();
        }
        else {
            timePicker.requestFocus();
        }

        // Update button text according to timer active status
        if (TimerPreferences.isActive(getActivity())) {
            // The active state is shown only when the requested mode equals the saved mode. For
            // example, an armed duration timer shows Set while the clock mode is being viewed.
            if ((TimerPreferences.isDurationMode(getActivity()) && isDurationMode) ||
                    (!TimerPreferences.isDurationMode(getActivity()) && !isDurationMode)) {
                updateButtons(true);
            }
            else {
                updateButtons(false);
            }
        }
        else {
            updateButtons(false);
        }
    }

    /**
     * Returns the first checked item in list order, or null if none is checked.
     */
    private DurationItem getCheckedDuration() {
        DurationItem di = null;
        for (int i = 0; i < durationItems.size(); i++) {
            DurationItem item = durationItems.get(i);
            if (item.isChecked()) {
                di = item;
                break;
            }
        }

        return di;
    }
}
