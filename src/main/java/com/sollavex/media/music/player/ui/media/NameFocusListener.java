/*
 * Focus listener for the playlist name field. When the field gains focus, it sets the dialog
 * window's soft input mode to always visible.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the keyboard up while the playlist name field has focus.
 */
class NameFocusListener implements View.OnFocusChangeListener {

    final PlaylistEditDialog dialog;

    NameFocusListener(PlaylistEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // getDialog is null before the dialog is created and after it is gone, so the check avoids
        // a NullPointerException. Losing focus changes nothing.
        if (hasFocus && dialog.getDialog() != null) {
            dialog.getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
