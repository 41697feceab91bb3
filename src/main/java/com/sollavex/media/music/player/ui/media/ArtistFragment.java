/*
 * Artist tab of the library. createAdapter supplies an ArtistAdapter with no cursor yet, and
 * onCreateLoader builds a JoinerCursorLoader that calls back into this fragment.
 * onLoadCursorInBackground then queries the MediaStore artists table.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.adapter.ArtistAdapter;

/**
 * Artist list, by artist name.
 */
public class ArtistFragment extends LibraryFragment implements JoinerCursorLoader.ILoadCursorCallback {

    @Override
    protected CursorAdapter createAdapter() {
        return new ArtistAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new JoinerCursorLoader(getActivity(), this);
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        // NUMBER_OF_TRACKS and NUMBER_OF_ALBUMS come from the artists table itself, so no count
        // query runs for each row.
        String[] projection = new String[] {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS };

        // Names are sorted ignoring case, so "beck" and "Beck" sort next to each other.
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");
    }
}
