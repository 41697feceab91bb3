/*
 * Dialog button listener whose isRename flag is fixed when it is built. The flag picks
 * renamePlaylist or createPlaylist on the PlaylistEditDialog.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

/**
 * OK button of PlaylistEditDialog: renames or creates the playlist, then hides the keyboard.
 */
class PlaylistConfirmListener implements DialogInterface.OnClickListener {

    final PlaylistEditDialog dialog;
    final boolean isRename;

    PlaylistConfirmListener(PlaylistEditDialog dialog, boolean isRename) {
        this.dialog = dialog;
        this.isRename = isRename;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (isRename) {
            dialog.renamePlaylist();
        } else {
            dialog.createPlaylist();
        }
        // The keyboard is hidden after the change in both modes.
        dialog.hideKeyboard();
    }
}
