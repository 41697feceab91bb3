/*
 * A generic queue behind the music and video singletons. setCursor copies every row into the item
 * list through the subclass's fromRow, and currentIndex points at the item in play. step only
 * chooses an item and never moves currentIndex, so callers advance by passing the chosen item back
 * to setCurrent.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.database.Cursor;

import com.sollavex.media.music.player.model.RepeatMode;

import java.util.ArrayList;
import java.util.Random;

/**
 * A play queue built from cursor rows, with a current item and the shuffle and repeat rules that
 * pick the next and previous one. CurrentMedia is the music queue and MediaState the video queue.
 */
public abstract class MediaQueue<T> {

    private final ArrayList<T> playlist = new ArrayList<>();
    private final Random random = new Random();
    /**
     * -1 means no item is current; any other value is a valid index into playlist until the next
     * setCursor resets both.
     */
    private int currentIndex = -1;
    private boolean shuffle = false;
    private RepeatMode repeatMode = RepeatMode.DONT_REPEAT;

    /**
     * Replaces the queue with one item per row; no item is current afterwards.
     */
    public void setCursor(Cursor cursor) {
        playlist.clear();
        currentIndex = -1;
        // Reading starts at the first row wherever the cursor stood, and a null or empty cursor
        // leaves an empty queue.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                playlist.add(fromRow(cursor));
            } while (cursor.moveToNext());
        }
    }

    protected abstract T fromRow(Cursor cursor);

    protected static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column, which becomes null here and 0 in number.
        return index >= 0 ? cursor.getString(index) : null;
    }

    protected static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : 0;
    }

    public ArrayList<T> getPlaylist() {
        // This is the live list, so changes made by callers change the queue itself.
        return playlist;
    }

    T getCurrent() {
        return currentIndex >= 0 ? playlist.get(currentIndex) : null;
    }

    /**
     * An item that is not in the queue, null included, leaves no item current.
     */
    void setCurrent(T item) {
        currentIndex = playlist.indexOf(item);
    }

    /**
     * Repeat-current gives the current item again; shuffle gives any other item at random;
     * otherwise the neighbour in the given direction, wrapping only in repeat-all mode, and null
     * past either end.
     */
    T step(int direction) {
        if (playlist.isEmpty()) {
            return null;
        }
        // Repeat-current applies only once an item is current; with none, the rules below pick
        // one.
        if (repeatMode == RepeatMode.REPEAT_CURRENT && currentIndex >= 0) {
            return playlist.get(currentIndex);
        }
        int index;
        if (shuffle && playlist.size() > 1) {
            // In shuffle the direction is ignored. With an item current, it draws from size - 1
            // slots and shifts past the current index so it is never repeated. Example: size 4,
            // current 1 draws 0, 1 or 2, and 1 and 2 shift to 2 and 3, giving 0, 2 or 3 evenly.
            index = random.nextInt(currentIndex < 0 ? playlist.size() : playlist.size() - 1);
            if (currentIndex >= 0 && index >= currentIndex) {
                index++;
            }
        } else {
            // With no current item, direction 1 gives index 0, the first item.
            index = currentIndex + direction;
            if (index < 0 || index >= playlist.size()) {
                if (repeatMode != RepeatMode.REPEAT_ALL) {
                    return null;
                }
                // Adding size before the modulo turns -1 into the last index: size 5, current 0,
                // direction -1 gives (-1 + 5) % 5 = 4, and current 4, direction 1 gives (5 + 5) %
                // 5 = 0.
                index = (index + playlist.size()) % playlist.size();
            }
        }
        return playlist.get(index);
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }
}
