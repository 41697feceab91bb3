/*
 * Handles a color picked in the theme dialog: it saves the color, recolors the activity and
 * redraws the drawer rows. The three steps run in that order on each pick.
 */
package com.sollavex.media.music.player;

import com.sollavex.media.music.player.colorpicker.ColorPickerDialog;
import com.sollavex.media.music.player.util.ThemeUtils;

/**
 * Saves the picked theme color, recolors the screen and redraws the drawer rows so the swatch
 * shows the new color.
 */
class ColorSelectListener implements ColorPickerDialog.OnColorSelectListener {

    final MainActivity activity;

    ColorSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        ThemeUtils.setThemeColor(activity, color);
        activity.applyThemeColor();
        activity.drawerAdapter.notifyDataSetChanged();
    }
}
