/*
 * Wraps the ContentResolver calls for MediaStore audio playlists as static methods, each taking
 * the caller's Context. Playlist rows are addressed by _ID through a selection argument, and
 * member rows through the per-playlist URI that membersUri builds. The favourites helpers look up
 * the Favorites playlist by name on every call, so isFavorite and removeFromFavorites each run
 * that lookup query before their own query or delete.
 */
package com.sollavex.media.music.player.ui.media.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sollavex.media.music.player.ui.media.model.Playlist;

import java.util.List;

/**
 * Reads and writes the MediaStore playlists and their members. The favourites are the members of
 * the playlist named "Favorites".
 */
public class PlaylistDao {

    /**
     * Matched by equality in getFavoritesId, so only a playlist with exactly this name counts;
     * when several share it, the first row returned is used.
     */
    private static final String FAVORITES_NAME = "Favorites";

    /**
     * Inserts the playlist; returns it with its new id, or null when the insert failed.
     */
    public static Playlist createPlaylist(Context context, Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, playlist.getName());
        // MediaStore dates are in seconds.
        values.put(MediaStore.Audio.Playlists.DATE_ADDED, playlist.getDateAdded() / 1000);

        Uri uri = context.getContentResolver().insert(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // The resolver gives null when no row was inserted, and the playlist's id is then left as
        // it was.
        if (uri == null) {
            return null;
        }
        // parseId reads the new row's id from the end of the returned URI; this is the id later
        // passed to addSongsToPlaylist.
        playlist.setId(ContentUris.parseId(uri));
        return playlist;
    }

    /**
     * Adds the songs in list order, play order 1, 2, ...
     */
    public static void addSongsToPlaylist(Context context, Playlist playlist, List<Long> songIds) {
        // One ContentValues per song lets bulkInsert add every member in a single call, and an
        // empty list gives an empty array.
        ContentValues[] values = new ContentValues[songIds.size()];
        for (int i = 0; i < songIds.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds.get(i));
            // Play order is one-based in list order: ids [42, 7] become 42 at order 1 and 7 at
            // order 2, whatever the playlist already holds.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
        }
        context.getContentResolver().bulkInsert(membersUri(playlist.getId()), values);
    }

    public static void addSongToPlaylist(Context context, long playlistId, long songId, int playOrder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
        // The caller chooses playOrder; nothing here compares it with the orders already in the
        // playlist.
        context.getContentResolver().insert(membersUri(playlistId), values);
    }

    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The selection matches only the row with this id, so a missing id changes nothing.
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                values, MediaStore.Audio.Playlists._ID + " = ?",
                new String[] { String.valueOf(playlistId) });
    }

    /**
     * Returns the number of playlists deleted.
     */
    public static int deletePlaylist(Context context, long playlistId) {
        return context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + " = ?",
                new String[] { String.valueOf(playlistId) });
    }

    /**
     * The id of the "Favorites" playlist, or -1 when there is none.
     */
    public static long getFavoritesId(Context context) {
        // -1 stays the result when the query returns null or no row.
        long id = -1;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Playlists._ID },
                MediaStore.Audio.Playlists.NAME + " = ?", new String[] { FAVORITES_NAME }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is _ID, the only column in the projection.
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    public static boolean isFavorite(Context context, long songId) {
        long favoritesId = getFavoritesId(context);
        // Ids of 0 or less, including the -1 for no favourites list, answer false without querying
        // the members.
        if (favoritesId <= 0) {
            return false;
        }
        boolean favorite = false;
        Cursor cursor = context.getContentResolver().query(membersUri(favoritesId),
                new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID },
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[] { String.valueOf(songId) }, null);
        if (cursor != null) {
            // Any matching member row counts, so a song added more than once is simply a
            // favourite.
            favorite = cursor.getCount() > 0;
            cursor.close();
        }
        return favorite;
    }

    public static void removeFromFavorites(Context context, long songId) {
        long favoritesId = getFavoritesId(context);
        // Without a favourites list there is nothing to delete, and the call does nothing.
        if (favoritesId > 0) {
            context.getContentResolver().delete(membersUri(favoritesId),
                    MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                    new String[] { String.valueOf(songId) });
        }
    }

    private static Uri membersUri(long playlistId) {
        // Member rows live under this per-playlist URI on the external volume; every member query,
        // insert and delete here uses it.
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }
}
