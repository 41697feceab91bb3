/*
 * Dialog button listener that only dismisses the dialog passed to the click, whichever button it
 * is attached to.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

/**
 * Cancel button of the set-ringtone dialog: closes it.
 */
class RingtoneCancelListener implements DialogInterface.OnClickListener {

    final MediaFragment fragment;

    RingtoneCancelListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
