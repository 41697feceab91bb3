/*
 * Dialog button listener that only calls PlaylistEditDialog.hideKeyboard. Closing the dialog is
 * left to the button's standard dismiss.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

/**
 * Cancel button of PlaylistEditDialog: hides the keyboard.
 */
class PlaylistCancelListener implements DialogInterface.OnClickListener {

    final PlaylistEditDialog dialog;

    PlaylistCancelListener(PlaylistEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.hideKeyboard();
    }
}
