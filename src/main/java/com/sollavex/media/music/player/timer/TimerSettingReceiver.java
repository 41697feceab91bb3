/*
 * Runs the sleep timer as a one-shot wake-up alarm whose PendingIntent is addressed to this same
 * receiver class. setTimer schedules the alarm and cancelTimer removes it. When the alarm fires,
 * onReceive clears the shared active flag in TimerPreferences and sends the local pause broadcast.
 * Set and cancel both build their PendingIntent through getAlarmIntent, so they always refer to
 * the one alarm.
 */
package com.sollavex.media.music.player.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Schedules the sleep timer as an alarm addressed to this receiver. When the alarm fires, the
 * timer becomes inactive and "TIMER_PAUSE_MUSIC_ACTION" is broadcast locally to pause the music.
 */
public class TimerSettingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Marked inactive before the broadcast, so its receivers see the final state.
        TimerPreferences.setActive(context, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("TIMER_PAUSE_MUSIC_ACTION"));
    }

    /**
     * Sets the alarm to fire delayMs from now and marks the timer active.
     */
    public void setTimer(Context context, long delayMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock time, so the delay is added to the current time; a delayMs
        // of 1800000 fires half an hour from now and wakes the device if it sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs,
                getAlarmIntent(context));
        // The flag is written only after the alarm is scheduled, so a failure in set leaves the
        // timer reported as inactive.
        TimerPreferences.setActive(context, true);
    }

    /**
     * Cancels the alarm and marks the timer inactive.
     */
    public void cancelTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
        TimerPreferences.setActive(context, false);
    }

    /**
     * The same intent each time, so cancel matches the alarm that set made.
     */
    private PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, TimerSettingReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
