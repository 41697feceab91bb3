/*
 * Dialog button handler that resets AppReviewHelper's usage statistics when pressed, so the review
 * prompt's counting starts over.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Later" in the review dialog: starts counting days and uses again from zero.
 */
class ReviewLaterListener implements DialogInterface.OnClickListener {

    final Context context;

    ReviewLaterListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppReviewHelper.resetUsageStats(context);
    }
}
