/*
 * Lists the media kinds, each with a fixed int code from 0 to 4.
 */
package com.sollavex.media.music.player.model;

public enum MediaCategory {
    SONGS(0),
    ALBUM(1),
    ARTIST(2),
    PLAYLIST(3),
    VIDEO(4);

    private final int value;

    MediaCategory(final int value) {
        this.value = value;
    }
}
