/*
 * LRU cache of decoded bitmaps measured in bytes, so its limit is a byte budget and not an entry
 * count.
 */
package com.sollavex.media.music.player.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded art shared by all screens, limited to an eighth of the app's memory class.
 */
public class MemoryCache extends LruCache<String, Bitmap> {

    public MemoryCache(Context context) {
        // The memory class is in megabytes, so 64 gives 64 * 1024 * 1024 / 8 = 8388608 bytes,
        // matched against sizeOf's byte counts.
        super(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() * 1024 * 1024 / 8);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
