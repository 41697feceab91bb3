/*
 * Narrows CursorIterator to the video title column; the base class does the cursor walk, and this
 * class only changes which column next reads.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CursorAdapter;

/**
 * Gives the video title of each adapter row in row order.
 */
public class VideoCursorIterator extends CursorIterator {

    public VideoCursorIterator(CursorAdapter adapter, Cursor cursor) {
        super(adapter, cursor);
    }

    @Override
    protected String getColumnName() {
        return MediaStore.Video.Media.TITLE;
    }
}
