/*
 * Dialog button listener whose click only dismisses the dialog passed to it and makes no other
 * change.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

/**
 * OK button of the set-ringtone dialog: closes it.
 */
class RingtoneOkListener implements DialogInterface.OnClickListener {

    final MediaFragment fragment;

    RingtoneOkListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
