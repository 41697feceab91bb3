package com.sollavex.media.music.player.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

/**
 * Loads the music whose title, artist or album contains the fragment's search query (all music
 * when there is none), with the song list's columns and order.
 */
class SearchCursorFactory implements JoinerCursorLoader.ILoadCursorCallback {

    final SearchFragment fragment;

    SearchCursorFactory(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION };
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] selectionArgs = null;

        String query = fragment.searchQuery;
        if (query != null) {
            selection += " AND (" + MediaStore.Audio.Media.TITLE + " LIKE ? OR "
                    + MediaStore.Audio.Media.ARTIST + " LIKE ? OR "
                    + MediaStore.Audio.Media.ALBUM + " LIKE ?)";
            String pattern = "%" + query + "%";
            selectionArgs = new String[] { pattern, pattern, pattern };
        }

        return fragment.getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
    }
}
