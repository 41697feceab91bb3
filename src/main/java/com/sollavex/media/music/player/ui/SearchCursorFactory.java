/*
 * Song-list loader callback for search. It reads the fragment's searchQuery and reuses the base
 * query with an added LIKE filter on title, artist and album.
 */
package com.sollavex.media.music.player.ui;

import android.database.Cursor;
import android.provider.MediaStore;

import com.sollavex.media.music.player.ui.media.MediaCursorLoaderCallback;

/**
 * Loads the music whose title, artist or album contains the fragment's search query (all music
 * when there is none), with the song list's columns and order.
 */
class SearchCursorFactory extends MediaCursorLoaderCallback {

    final SearchFragment searchFragment;

    SearchCursorFactory(SearchFragment fragment) {
        super(fragment);
        this.searchFragment = fragment;
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        String query = searchFragment.searchQuery;
        // A null query adds no selection, so the base music-only query returns every song.
        if (query == null) {
            return query(null, null);
        }
        // The wildcards let the text match anywhere in a value. For "rock" the pattern is %rock%,
        // and it is bound three times, once per column.
        String pattern = "%" + query + "%";
        return query(MediaStore.Audio.Media.TITLE + " LIKE ? OR "
                        + MediaStore.Audio.Media.ARTIST + " LIKE ? OR "
                        + MediaStore.Audio.Media.ALBUM + " LIKE ?",
                new String[] { pattern, pattern, pattern });
    }
}
