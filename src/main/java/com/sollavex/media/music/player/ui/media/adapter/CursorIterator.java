/*
 * Walks a cursor in step with a CursorAdapter. hasNext bounds the walk by the adapter's row count,
 * and next moves the cursor to each index in turn and reads the column getColumnName names.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CursorAdapter;

import java.util.Iterator;

/**
 * Gives the label text of each adapter row in row order: the album name. Subclasses only name
 * another column.
 */
public class CursorIterator implements Iterator<String> {

    private final CursorAdapter adapter;
    private final Cursor cursor;
    /**
     * Index of the row next will read; it only grows, so one iterator makes one pass.
     */
    private int position = 0;

    public CursorIterator(CursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    /**
     * The column holding each row's label text.
     */
    protected String getColumnName() {
        return MediaStore.Audio.Albums.ALBUM;
    }

    @Override
    public boolean hasNext() {
        // The adapter's count, not the cursor's, ends the walk, and a null cursor gives an empty
        // iteration.
        return cursor != null && position < adapter.getCount();
    }

    @Override
    public String next() {
        // Moving by absolute position means the result does not depend on where other readers left
        // the cursor.
        cursor.moveToPosition(position++);
        return cursor.getString(cursor.getColumnIndex(getColumnName()));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
