/*
 * The video counterpart of CurrentMedia: one lazily created queue whose rows become CurrentVideo
 * items. Next and previous are picked by MediaQueue's shuffle and repeat rules.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The video queue, as CurrentMedia is the music queue.
 */
public class MediaState extends MediaQueue<CurrentVideo> {

    private static MediaState instance;

    /**
     * Synchronized so that two threads calling it first at the same moment still share one
     * instance; the Context is not used.
     */
    public static synchronized MediaState getInstance(Context context) {
        if (instance == null) {
            instance = new MediaState();
        }
        return instance;
    }

    @Override
    protected CurrentVideo fromRow(Cursor cursor) {
        // Missing columns give null text or id 0 rather than failing.
        return new CurrentVideo(number(cursor, MediaStore.Video.Media._ID),
                text(cursor, MediaStore.Video.Media.TITLE),
                text(cursor, MediaStore.Video.Media.ARTIST),
                text(cursor, MediaStore.Video.Media.DATA));
    }

    public CurrentVideo getCurrentVideo() {
        return getCurrent();
    }

    public void setCurrentVideo(CurrentVideo video) {
        setCurrent(video);
    }

    public CurrentVideo getNextVideo() {
        return step(1);
    }

    public CurrentVideo getPreviousVideo() {
        return step(-1);
    }
}
