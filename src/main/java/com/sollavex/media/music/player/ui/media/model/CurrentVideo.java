/*
 * Holds one video row unchanged, built by MediaState.fromRow. Without an equals override,
 * setCurrentVideo matches by reference, so callers must pass an instance taken from the queue's
 * list.
 */
package com.sollavex.media.music.player.ui.media.model;

/**
 * One video of the video queue.
 */
public class CurrentVideo {

    private final long id;
    private final String title;
    private final String artist;
    private final String path;

    public CurrentVideo(long id, String title, String artist, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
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

    public String getPath() {
        return path;
    }
}
