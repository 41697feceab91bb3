/*
 * A single process-wide music queue. MediaQueue keeps the items, shuffle and repeat, and this
 * class turns audio cursor rows into CurrentSong items. It also adds two plain flags that only
 * callers set: playing, and music versus video. getInstance creates the instance lazily under a
 * class lock and ignores its Context argument.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The music queue, shared by the lists, the player screens and PlayerService. It also records
 * whether the media prepared last is music or a video.
 */
public class CurrentMedia extends MediaQueue<CurrentSong> {

    /**
     * Created by the first getInstance call and never replaced or cleared afterwards.
     */
    private static CurrentMedia instance;

    private boolean playing = false;
    /**
     * True until markPrepared records a video.
     */
    private boolean music = true;

    public static synchronized CurrentMedia getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentMedia();
        }
        return instance;
    }

    @Override
    protected CurrentSong fromRow(Cursor cursor) {
        // Missing columns come back as null text or 0 rather than failing, so a cursor with a
        // partial projection still fills the queue.
        CurrentSong song = new CurrentSong(number(cursor, MediaStore.Audio.Media._ID),
                text(cursor, MediaStore.Audio.Media.TITLE),
                text(cursor, MediaStore.Audio.Media.ARTIST),
                text(cursor, MediaStore.Audio.Media.ALBUM),
                number(cursor, MediaStore.Audio.Media.ALBUM_ID),
                text(cursor, MediaStore.Audio.Media.DATA),
                number(cursor, MediaStore.Audio.Media.DURATION));
        // Read by its literal name; when the cursor has no such column, text returns null and the
        // art is left for a later lookup.
        song.setAlbumArt(text(cursor, "album_art"));
        return song;
    }

    public CurrentSong getCurrentSong() {
        return getCurrent();
    }

    public void setCurrentSong(CurrentSong song) {
        setCurrent(song);
    }

    public boolean hasCurrentSong() {
        return getCurrent() != null;
    }

    public CurrentSong getNextSong() {
        // A look-ahead: it returns the song step picks without making it current. In shuffle each
        // call may give a different song.
        return step(1);
    }

    public CurrentSong getPreviousSong() {
        return step(-1);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isMusic() {
        return music;
    }

    /**
     * Records the media just prepared: a song means music, null means a video.
     */
    public void markPrepared(CurrentSong song) {
        music = song != null;
    }
}
