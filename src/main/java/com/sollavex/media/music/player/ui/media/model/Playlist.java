/*
 * A mutable holder passed to PlaylistDao.createPlaylist, which reads the name and dateAdded and
 * writes the new id back; until then id stays 0.
 */
package com.sollavex.media.music.player.ui.media.model;

/**
 * A MediaStore playlist: its id once created, its name and when it was added.
 */
public class Playlist {

    private long id;
    private String name;
    private long dateAdded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * In milliseconds; createPlaylist divides by 1000 because MediaStore stores seconds.
     */
    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
