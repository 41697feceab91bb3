/*
 * Loader callback for the playlist tab. It queries the playlist ids and names, then copies each
 * row into a MatrixCursor whose third column is filled by AlbumArtPaths.getPlaylistSongCount.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

/**
 * Loads the playlists for the playlist tab, by name, each with its song count in _COUNT.
 */
class PlaylistListCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final PlaylistFragment fragment;

    PlaylistListCallback(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Cursor playlistCursor = fragment.getActivity().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME },
                null, null, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE ASC");

        // The provider's playlist rows carry no count, so the rows are copied with one.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists._COUNT });
        // A null cursor yields an empty MatrixCursor, never null, so the tab then shows no
        // playlists.
        if (playlistCursor != null) {
            // One members query runs for each playlist, so ten playlists cost eleven provider
            // queries in all.
            while (playlistCursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order: _ID, then NAME.
                long id = playlistCursor.getLong(0);
                matrixCursor.addRow(new Object[] { id, playlistCursor.getString(1),
                        AlbumArtPaths.getPlaylistSongCount(fragment.getActivity(), id) });
            }
            playlistCursor.close();
        }
        return matrixCursor;
    }
}
