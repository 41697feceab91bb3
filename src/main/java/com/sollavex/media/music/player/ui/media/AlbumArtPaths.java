/*
 * Static MediaStore helpers. The two art look-ups query the albums table for the ALBUM_ART column
 * and pass the cursor to firstString, which reads the first row and closes the cursor. The
 * playlist count queries the playlist's members table and reads only the row count. deleteFile
 * removes the file on disk first and then the matching MediaStore rows.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * MediaStore look-ups shared by the lists and the player: album art paths, playlist sizes, and
 * deleting a song or video file.
 */
public class AlbumArtPaths {

    /**
     * The ALBUM_ART path of the album, or null when it has none.
     */
    public static String getAlbumArtPath(Context context, long albumId) {
        return firstString(context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Albums.ALBUM_ART },
                MediaStore.Audio.Albums._ID + " = ?",
                new String[] { String.valueOf(albumId) }, null));
    }

    /**
     * The art of one of the artist's albums, or null when none of them has art.
     */
    public static String getArtistArtPath(Context context, String artist) {
        // Only albums with non-null art are matched, and no sort order is given. When several
        // match, the provider's row order decides which album's art comes first.
        return firstString(context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Albums.ALBUM_ART },
                MediaStore.Audio.Albums.ARTIST + " = ? AND "
                        + MediaStore.Audio.Albums.ALBUM_ART + " IS NOT NULL",
                new String[] { artist }, null));
    }

    /**
     * The number of songs in the playlist.
     */
    public static int getPlaylistSongCount(Context context, long playlistId) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID }, null, null, null);
        // A null cursor from the resolver counts as an empty playlist and gives 0.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes the file and then its MediaStore audio or video row; true when the file was deleted.
     */
    public static boolean deleteFile(Context context, String path) {
        boolean deleted = new File(path).delete();
        // Rows are removed only after the file is gone. Both the audio and video tables are asked,
        // so either kind of file loses its row; the table with no matching path deletes nothing.
        if (deleted) {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + " = ?", new String[] { path });
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + " = ?", new String[] { path });
        }
        return deleted;
    }

    /**
     * Returns column 0 of the first row, or null when the cursor is null or has no rows. A
     * non-null cursor is closed in both cases.
     */
    private static String firstString(Cursor cursor) {
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }
}
