/*
 * Album tab of the library. createAdapter supplies an AlbumAdapter with no cursor yet, and
 * onCreateLoader builds a JoinerCursorLoader that calls back into this fragment.
 * onLoadCursorInBackground then queries the MediaStore albums table.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.adapter.AlbumAdapter;

/**
 * Album list, by album name.
 */
public class AlbumFragment extends LibraryFragment implements JoinerCursorLoader.ILoadCursorCallback {

    @Override
    protected CursorAdapter createAdapter() {
        return new AlbumAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new JoinerCursorLoader(getActivity(), this);
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        // NUMBER_OF_SONGS comes from the albums table itself, so no per-album count query is
        // needed. ALBUM_ART gives each row its cover path, which may be null.
        String[] projection = new String[] {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS };

        // Names are sorted ignoring case, so "abba" and "Abba" sort next to each other.
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");
    }
}
