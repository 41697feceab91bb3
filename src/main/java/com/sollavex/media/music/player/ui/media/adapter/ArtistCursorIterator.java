/*
 * Narrows CursorIterator to the artist column; the base class does all cursor moves and row
 * counting, and this class only changes which column next reads.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CursorAdapter;

/**
 * Gives the artist name of each adapter row in row order.
 */
public class ArtistCursorIterator extends CursorIterator {

    public ArtistCursorIterator(CursorAdapter adapter, Cursor cursor) {
        super(adapter, cursor);
    }

    @Override
    protected String getColumnName() {
        return MediaStore.Audio.Artists.ARTIST;
    }
}
