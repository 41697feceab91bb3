/*
 * Decides when to ask the user for an app review, using counts kept in the "review_apk_file"
 * preferences. recordUsage stores the first-use time once and counts each call. maybeShowReview
 * shows a three-button dialog that cannot be cancelled once 15 days have passed since first use,
 * at least 30 uses are counted and the never flag is unset. resetUsageStats clears the time and
 * the count so the window starts again at the next recordUsage. setNeverReviewFlag stores the flag
 * that holds the dialog back.
 */
package com.sollavex.media.music.player.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollavex.media.music.player.R;

public class AppReviewHelper {

    private static boolean shouldShowReview(Context context) {
        // 15 days is 1,296,000,000 ms. With no recorded use, the first-use time reads 0, so the
        // elapsed-time test passes and only the count of 30 holds the dialog back.
        return (!isNeverReviewed(context))
                && ((System.currentTimeMillis() - getFirstUseTime(context)) >= (15L * 24L * 60L * 60L * 1000L))
                && (getUseCount(context) >= 30);
    }

    private static void showReviewDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.review_app_title)
                .setCancelable(false)
                .setMessage(R.string.review_app_message)
                .setPositiveButton(R.string.review_app_rate, new ReviewRateListener(context))
                .setNeutralButton(R.string.review_app_later, new ReviewLaterListener(context))
                .setNegativeButton(R.string.review_app_never, new NeverReviewListener(context));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    static void resetUsageStats(Context context) {
        // Every method here shares this file.
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("using_day_key");
        editor.remove("using_time_key");
        editor.commit();
    }

    static void setNeverReviewFlag(Context context, boolean neverReview) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("never_review_key", neverReview);
        editor.commit();
    }

    private static boolean isNeverReviewed(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("never_review_key", false);
    }

    private static int getUseCount(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return sharedPrefs.getInt("using_time_key", 0);
    }

    private static long getFirstUseTime(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return sharedPrefs.getLong("using_day_key", 0L);
    }

    public static void maybeShowReview(Context context) {
        if (shouldShowReview(context)) {
            showReviewDialog(context);
        }
    }

    public static void recordUsage(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        long firstUseTime = getFirstUseTime(context);
        // A value of 0 means no first use is stored yet, so the first call starts the 15-day
        // window and later calls keep that start.
        if (firstUseTime == 0L) {
            editor.putLong("using_day_key", System.currentTimeMillis());
        }
        int useCount = getUseCount(context);
        // For example, after 29 calls the count is 29, and this call makes it 30, which meets the
        // use threshold.
        editor.putInt("using_time_key", useCount + 1);
        editor.commit();
    }
}
