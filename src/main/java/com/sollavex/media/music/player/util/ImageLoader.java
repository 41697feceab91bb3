/*
 * Loads art into an ImageView through a shared memory cache: load checks the cache under a key
 * made of path and both dimension ids, decodes with loadBitmap on a miss and caches the result,
 * and falls back to the default resource when nothing decodes. loadBitmap reads only the bounds
 * first, picks a power-of-two sample size, then scales to the exact target.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sollavex.media.music.player.MusicApplication;

/**
 * Shows art files, decoded at the size of two dimension resources (-1 keeps the file's size) and
 * cached in MusicApplication.memoryCache. A missing or unreadable file shows the default image.
 */
public class ImageLoader {

    public static void load(Context context, String path, int defaultRes, int widthDimen,
                            int heightDimen, ImageView imageView) {
        // Dimension ids are part of the key, so one file shown at two sizes has two entries.
        String key = path + "@" + widthDimen + "x" + heightDimen;
        // An empty path skips the cache, and loadBitmap returns null for it, so it always shows
        // defaultRes.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : MusicApplication.memoryCache.get(key);
        if (bitmap == null) {
            bitmap = loadBitmap(context, path, widthDimen, heightDimen);
            if (bitmap != null) {
                MusicApplication.memoryCache.put(key, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path, int widthDimen, int heightDimen) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode leaves these sizes non-positive when the file is missing or not an
        // image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int width = widthDimen == -1 ? options.outWidth
                : context.getResources().getDimensionPixelSize(widthDimen);
        int height = heightDimen == -1 ? options.outHeight
                : context.getResources().getDimensionPixelSize(heightDimen);
        // Halve while the file stays at least twice the wanted size, then scale exactly.
        options.inSampleSize = 1;
        // Example: a 1000x800 file for a 200x200 target doubles the sample to 2 (500x400), then 4
        // (250x200), and stops before 8 as 125 < 200; decoding at 4 gives 250x200.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scales to both target sides, so the aspect ratio changes when the target's differs from
        // the file's.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
