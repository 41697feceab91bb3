/*
 * Song list for one playlist. The JoinerCursorLoader calls back into onLoadCursorInBackground,
 * which reads the playlist's members in PLAY_ORDER with the same columns as the main song list.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;

/**
 * The songs of one playlist ("playlist_id" argument), in play order, with each song's id as _id
 * so they play like the song list.
 */
public class PlaylistSongsFragment extends MediaFragment implements JoinerCursorLoader.ILoadCursorCallback {

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new JoinerCursorLoader(getActivity(), this);
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        // The id comes from the "playlist_id" argument, so the fragment must be created with
        // arguments that hold it; null arguments throw here.
        long playlistId = getArguments().getInt("playlist_id");
        // AUDIO_ID is renamed to _id, so each row carries the song's own id rather than the member
        // row's id, which matches what the song-list code reads from _ID.
        String[] projection = new String[] {
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " AS " + MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ALBUM_ID,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.DATA,
                MediaStore.Audio.Playlists.Members.DURATION };

        return getActivity().getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                projection, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }
}
