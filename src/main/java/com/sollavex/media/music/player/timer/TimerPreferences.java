/*
 * Static helpers around one private SharedPreferences file for the sleep timer. The save methods
 * write the mode, the chosen value and an absolute firing time in a single commit. The getters
 * return the stored values or fixed defaults, and getTriggerTime turns the stored firing time into
 * the milliseconds still to wait. The active flag is saved on its own through setActive.
 */
package com.sollavex.media.music.player.timer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sleep timer settings in the "timer_pref" preferences: the mode, the chosen duration or
 * clock time, the firing time and whether the timer is active.
 */
public class TimerPreferences {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("timer_pref", Context.MODE_PRIVATE);
    }

    /**
     * True for duration mode, false for clock time mode. Duration mode until a clock time is saved.
     */
    public static boolean isDurationMode(Context context) {
        return getPrefs(context).getBoolean("duration_mode", true);
    }

    /**
     * The saved duration in minutes, 0 when none is saved.
     */
    public static int getDuration(Context context) {
        return getPrefs(context).getInt("duration", 0);
    }

    /**
     * Milliseconds left until the saved firing time. Not positive when no firing time is saved or
     * it has passed.
     */
    public static long getTriggerTime(Context context) {
        // A firing time saved 30 minutes ago with a 40-minute delay gives 600,000 ms. With no
        // saved time, this is 0 minus the current time, which is far below zero.
        return getPrefs(context).getLong("trigger_time", 0L) - System.currentTimeMillis();
    }

    public static void setActive(Context context, boolean active) {
        // commit is synchronous, so isActive sees the new value right after this returns.
        getPrefs(context).edit().putBoolean("active", active).commit();
    }

    public static boolean isActive(Context context) {
        return getPrefs(context).getBoolean("active", false);
    }

    /**
     * The saved clock hour, -1 when none is saved.
     */
    public static int getHour(Context context) {
        return getPrefs(context).getInt("hour", -1);
    }

    /**
     * The saved clock minute, -1 when none is saved.
     */
    public static int getMinute(Context context) {
        return getPrefs(context).getInt("minute", -1);
    }

    /**
     * Saves duration mode with the chosen minutes; the timer fires delayMs from now.
     */
    public static void saveDuration(Context context, int minutes, long delayMs) {
        // All keys go into one edit, so the mode, minutes and firing time are stored together. The
        // caller passes the delay, for example 1,800,000 ms for 30 minutes.
        getPrefs(context).edit()
                .putBoolean("duration_mode", true)
                .putInt("duration", minutes)
                .putLong("trigger_time", System.currentTimeMillis() + delayMs)
                .commit();
    }

    /**
     * Saves clock time mode with the chosen hour and minute; the timer fires delayMs from now.
     */
    public static void saveClockTime(Context context, int hour, int minute, long delayMs) {
        // The saved duration is left as it was, so getDuration still returns the last duration
        // after switching to clock time.
        getPrefs(context).edit()
                .putBoolean("duration_mode", false)
                .putInt("hour", hour)
                .putInt("minute", minute)
                .putLong("trigger_time", System.currentTimeMillis() + delayMs)
                .commit();
    }
}
