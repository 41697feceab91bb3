// Stand-in for the Android media provider (MediaStore, authority "media"), which Robolectric lacks:
// serves the audio, albums, artists, playlists, playlist members and video URIs from SQLite.
package com.sollavex.media.music.player.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * MediaStore on an in-memory database. Albums and artists are read-only and follow the audio rows;
 * inserting or updating a song's album or artist name assigns its album_id and artist_id. A playlist's
 * members are queried with their songs' columns (title, artist, album, album_id, _data, duration ...).
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Every cursor watches the whole external volume, so lists derived from the songs (albums,
     * artists, playlist members) reload whenever a song changes.
     */
    static final Uri VOLUME_URI = Uri.parse("content://media/external");

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUM_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTIST_ID = 6;
    private static final int PLAYLISTS = 7;
    private static final int PLAYLIST_ID = 8;
    private static final int MEMBERS = 9;
    private static final int VIDEO = 10;
    private static final int VIDEO_ID = 11;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private MediaStoreDatabase database;

    public MediaStoreProvider() {
        matcher.addURI("media", "external/audio/media", AUDIO);
        matcher.addURI("media", "external/audio/media/#", AUDIO_ID);
        matcher.addURI("media", "external/audio/albums", ALBUMS);
        matcher.addURI("media", "external/audio/albums/#", ALBUM_ID);
        matcher.addURI("media", "external/audio/artists", ARTISTS);
        matcher.addURI("media", "external/audio/artists/#", ARTIST_ID);
        matcher.addURI("media", "external/audio/playlists", PLAYLISTS);
        matcher.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        matcher.addURI("media", "external/audio/playlists/#/members", MEMBERS);
        matcher.addURI("media", "external/video/media", VIDEO);
        matcher.addURI("media", "external/video/media/#", VIDEO_ID);
    }

    @Override
    public boolean onCreate() {
        database = new MediaStoreDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int code = match(uri);
        // Members are read with their songs' columns.
        String table = code == MEMBERS ? "playlist_members_audio" : writeTable(code);
        Cursor cursor = database.getReadableDatabase().query(table, projection,
                where(uri, code, selection), args(uri, code, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), VOLUME_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        boolean item = code == AUDIO_ID || code == ALBUM_ID || code == ARTIST_ID
                || code == PLAYLIST_ID || code == VIDEO_ID;
        // Playlist URIs get types ending in "playlists", whereas MediaStore's Playlists content
        // types end in "playlist".
        return (item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + writeTable(code);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        SQLiteDatabase db = database.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            if (code == AUDIO || code == VIDEO) {
                row.put(MediaStore.MediaColumns._ID, db.insertOrThrow("files", "_id", new ContentValues()));
            }
            switch (code) {
                case AUDIO:
                    unknownIfNull(row, MediaStore.Audio.Media.ARTIST, true);
                    unknownIfNull(row, MediaStore.Audio.Media.ALBUM, true);
                    assignNameIds(db, row);
                    putIfAbsent(row, MediaStore.Audio.Media.DATE_ADDED, now);
                    break;
                case PLAYLISTS:
                    putIfAbsent(row, MediaStore.Audio.Playlists.DATE_ADDED, now);
                    putIfAbsent(row, MediaStore.Audio.Playlists.DATE_MODIFIED, now);
                    break;
                case MEMBERS:
                    row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID,
                            Long.parseLong(uri.getPathSegments().get(3)));
                    break;
                case VIDEO:
                    putIfAbsent(row, MediaStore.Video.Media.DATE_ADDED, now);
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot insert into " + uri);
            }
            id = db.insertOrThrow(writeTable(code), null, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code == ALBUMS || code == ALBUM_ID || code == ARTISTS || code == ARTIST_ID) {
            throw new UnsupportedOperationException("Cannot update " + uri);
        }
        ContentValues row = new ContentValues(values);
        SQLiteDatabase db = database.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            if (code == AUDIO || code == AUDIO_ID) {
                unknownIfNull(row, MediaStore.Audio.Media.ARTIST, false);
                unknownIfNull(row, MediaStore.Audio.Media.ALBUM, false);
                assignNameIds(db, row);
            } else if (code == PLAYLISTS || code == PLAYLIST_ID) {
                putIfAbsent(row, MediaStore.Audio.Playlists.DATE_MODIFIED,
                        System.currentTimeMillis() / 1000);
            }
            count = db.update(writeTable(code), row, where(uri, code, selection),
                    args(uri, code, selectionArgs));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code == ALBUMS || code == ALBUM_ID || code == ARTISTS || code == ARTIST_ID) {
            throw new UnsupportedOperationException("Cannot delete from " + uri);
        }
        // Only the rows go; the file at _data stays on disk, unlike the platform's media provider,
        // which deletes the file of a removed media row.
        int count = database.getWritableDatabase().delete(writeTable(code),
                where(uri, code, selection), args(uri, code, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private int match(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /**
     * The table or view behind the URI; members are written to their own table.
     */
    private static String writeTable(int code) {
        switch (code) {
            case AUDIO:
            case AUDIO_ID:
                return "audio";
            case ALBUMS:
            case ALBUM_ID:
                return "albums";
            case ARTISTS:
            case ARTIST_ID:
                return "artists";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "playlists";
            case MEMBERS:
                return "playlist_members";
            default:
                return "video";
        }
    }

    /**
     * The caller's selection narrowed to the row or playlist the URI names.
     */
    private static String where(Uri uri, int code, String selection) {
        String scope = scopeArg(uri, code) == null ? null
                : (code == MEMBERS ? "playlist_id=?" : "_id=?");
        if (scope == null) {
            return selection;
        }
        if (TextUtils.isEmpty(selection)) {
            return scope;
        }
        return scope + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, int code, String[] selectionArgs) {
        String scopeArg = scopeArg(uri, code);
        if (scopeArg == null) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = scopeArg;
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    private static String scopeArg(Uri uri, int code) {
        switch (code) {
            case AUDIO_ID:
            case ALBUM_ID:
            case ARTIST_ID:
            case PLAYLIST_ID:
            case VIDEO_ID:
                return uri.getLastPathSegment();
            case MEMBERS:
                return uri.getPathSegments().get(3);
            default:
                return null;
        }
    }

    /**
     * Gives the row the album_id and artist_id of its album and artist names, creating them when new.
     * An album keeps the artist of the song that created it.
     */
    private static void assignNameIds(SQLiteDatabase db, ContentValues row) {
        String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
        if (artist != null) {
            row.put(MediaStore.Audio.Media.ARTIST_ID, nameId(db, "artist_names", "artist", artist, null));
        }
        String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
        if (album != null) {
            row.put(MediaStore.Audio.Media.ALBUM_ID, nameId(db, "album_names", "album", album,
                    artist != null ? artist : MediaStore.UNKNOWN_STRING));
        }
    }

    private static long nameId(SQLiteDatabase db, String table, String column, String name,
                               String albumArtist) {
        Cursor cursor = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        if (albumArtist != null) {
            values.put("artist", albumArtist);
        }
        return db.insertOrThrow(table, null, values);
    }

    /**
     * A song without an artist or album name gets "<unknown>", as the media scanner stores it.
     */
    private static void unknownIfNull(ContentValues row, String key, boolean whenAbsent) {
        if (row.containsKey(key) ? row.getAsString(key) == null : whenAbsent) {
            row.put(key, MediaStore.UNKNOWN_STRING);
        }
    }

    private static void putIfAbsent(ContentValues row, String key, long value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
