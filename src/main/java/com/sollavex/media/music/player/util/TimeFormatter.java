/*
 * Turns a length in milliseconds into clock text using whole seconds and dropping any remainder.
 */
package com.sollavex.media.music.player.util;

import java.util.Locale;

/**
 * Formats a length in milliseconds as "m:ss", or "h:mm:ss" from one hour on.
 */
public class TimeFormatter {

    /**
     * Example: 3,725,400 ms is 3725 s, which is 1 h, 2 min and 5 s, giving 1:02:05, while 59,999
     * ms gives 0:59. Hours are never capped, so 100 hours reads 100:00:00.
     */
    public static String format(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
