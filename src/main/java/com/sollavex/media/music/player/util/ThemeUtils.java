/*
 * Reads and writes one theme colour int in a private preferences file, so every screen that asks
 * gets the colour saved last.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;

/**
 * Keeps the user's theme color in the "theme_pref" preferences.
 */
public class ThemeUtils {

    /**
     * Returns -1 while no theme color has been saved.
     */
    public static int getThemeColor(Context context) {
        return context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE)
                .getInt("theme_color", -1);
    }

    public static void setThemeColor(Context context, int color) {
        // commit writes synchronously, so a getThemeColor right after this call sees the new
        // colour; its success result is ignored.
        context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE).edit()
                .putInt("theme_color", color).commit();
    }
}
