// Part of the host's stand-in for the Android media provider (MediaStore): the SQLite schema of
// audio, albums, artists, playlists, playlist members and video that MediaStoreProvider serves.
package com.sollavex.media.music.player.host;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An in-memory database. Albums and artists are views over the audio rows, so they always match
 * the songs; playlist members are read through a view that joins their songs' columns.
 */
class MediaStoreDatabase extends SQLiteOpenHelper {

    /**
     * A null name gives an in-memory database that is lost with the provider, unlike the
     * platform's media database, which is kept on storage.
     */
    MediaStoreDatabase(Context context) {
        super(context, null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Audio and video rows take their ids from one sequence, as in Android's files table.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER, _data TEXT,"
                + " duration INTEGER, is_music INTEGER NOT NULL DEFAULT 1, date_added INTEGER)");
        db.execSQL("CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " album TEXT UNIQUE, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " artist TEXT UNIQUE)");
        db.execSQL("CREATE VIEW albums AS SELECT n._id AS _id, n.album AS album,"
                + " n.artist AS artist, n.album_art AS album_art, COUNT(a._id) AS numsongs"
                + " FROM album_names n JOIN audio a ON a.album_id = n._id GROUP BY n._id");
        db.execSQL("CREATE VIEW artists AS SELECT n._id AS _id, n.artist AS artist,"
                + " COUNT(a._id) AS number_of_tracks, COUNT(DISTINCT a.album_id) AS number_of_albums"
                + " FROM artist_names n JOIN audio a ON a.artist_id = n._id GROUP BY n._id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER)");
        db.execSQL("CREATE VIEW playlist_members_audio AS SELECT m._id AS _id,"
                + " m.audio_id AS audio_id, m.playlist_id AS playlist_id, m.play_order AS play_order,"
                + " a.title AS title, a.artist AS artist, a.album AS album, a.album_id AS album_id,"
                + " a.artist_id AS artist_id, a._data AS _data, a.duration AS duration,"
                + " a.is_music AS is_music, a.date_added AS date_added"
                + " FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " artist TEXT, album TEXT, _data TEXT, duration INTEGER, date_added INTEGER)");
        // A deleted song leaves its playlists; a deleted playlist takes its members with it.
        db.execSQL("CREATE TRIGGER audio_deleted AFTER DELETE ON audio BEGIN"
                + " DELETE FROM playlist_members WHERE audio_id = old._id; END");
        db.execSQL("CREATE TRIGGER playlist_deleted AFTER DELETE ON playlists BEGIN"
                + " DELETE FROM playlist_members WHERE playlist_id = old._id; END");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
