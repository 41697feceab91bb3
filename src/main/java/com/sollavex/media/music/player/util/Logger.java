/*
 * Static forwarding methods, one per Android log level, so every class logs through one place.
 */
package com.sollavex.media.music.player.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every class logs through one place.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Same level as debug; log is only a second name for it.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
