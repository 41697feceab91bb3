/*
 * Dialog button handler that sets the never-review flag through AppReviewHelper when pressed.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Never" in the review dialog: the dialog is not shown again.
 */
class NeverReviewListener implements DialogInterface.OnClickListener {

    final Context context;

    NeverReviewListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppReviewHelper.setNeverReviewFlag(context, true);
    }
}
