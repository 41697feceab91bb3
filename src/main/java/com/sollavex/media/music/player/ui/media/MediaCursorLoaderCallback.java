/*
 * Loader callback for the song list. onLoadCursorInBackground asks query for all music, and
 * subclasses call query with an extra selection to narrow it. query always keeps the music-only
 * filter and the title order, and it reaches the content resolver through the fragment's activity.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

/**
 * Loads every music file for the song list, ordered by title.
 */
public class MediaCursorLoaderCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final MediaFragment fragment;

    public MediaCursorLoaderCallback(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        return query(null, null);
    }

    /**
     * The music rows that also match the extra selection, if one is given.
     */
    protected Cursor query(String selection, String[] selectionArgs) {
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION };
        // IS_MUSIC is non-zero only for rows MediaStore marks as music, so other audio is left
        // out.
        String musicOnly = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // Case is ignored so each letter header covers one run of titles.
        String orderBy = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";

        // The extra selection is wrapped in parentheses so its ORs stay inside the AND. For
        // example, the search's three LIKE terms become IS_MUSIC != 0 AND (TITLE LIKE ? OR ARTIST
        // LIKE ? OR ALBUM LIKE ?).
        return fragment.getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection == null ? musicOnly : musicOnly + " AND (" + selection + ")",
                selectionArgs, orderBy);
    }
}
