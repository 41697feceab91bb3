/*
 * Narrows CursorIterator to the media title column; the base class does the cursor walk, and this
 * class only changes which column next reads.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CursorAdapter;

/**
 * Gives the song title of each adapter row in row order.
 */
public class SongCursorIterator extends CursorIterator {

    public SongCursorIterator(CursorAdapter adapter, Cursor cursor) {
        super(adapter, cursor);
    }

    @Override
    protected String getColumnName() {
        return MediaStore.Audio.Media.TITLE;
    }
}
