/*
 * Handles the review dialog's rate button. It opens the app's store page with a view intent, then
 * sets the never-review flag so the review dialog is not offered again.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate" in the review dialog: opens the store page and never asks again.
 */
class ReviewRateListener implements DialogInterface.OnClickListener {

    final Context context;

    ReviewRateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so every button given this listener opens the store
        // and sets the flag.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.sollavex.media.music.player")));
        AppReviewHelper.setNeverReviewFlag(context, true);
    }
}
