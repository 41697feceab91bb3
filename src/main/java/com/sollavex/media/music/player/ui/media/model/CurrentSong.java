/*
 * Holds one audio row's identity and metadata unchanged, plus two fields a screen sets after its
 * lookups. MediaQueue.setCurrent finds a song with indexOf, and without an equals override that
 * compares references. So only instances taken from the queue's own list can become current.
 */
package com.sollavex.media.music.player.ui.media.model;

/**
 * One song of the music queue. Album art and the favorite flag are filled in later, when a
 * screen looks them up.
 */
public class CurrentSong {

    private final long id;
    private final String title;
    private final String artist;
    private final String album;
    private final long albumId;
    private final String path;
    private final long duration;
    /**
     * Null until setAlbumArt; CurrentMedia.fromRow sets it from the cursor, possibly to null.
     */
    private String albumArt;
    /**
     * Defaults to false and changes only through setFavorite; this class never reads the
     * favourites playlist.
     */
    private boolean favorite;

    public CurrentSong(long id, String title, String artist, String album, long albumId,
                       String path, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
