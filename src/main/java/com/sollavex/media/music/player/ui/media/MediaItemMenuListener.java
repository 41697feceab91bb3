/*
 * Popup-menu listener bound to one song row. When an action is chosen, it moves the adapter's
 * cursor to the remembered row and passes that song's id or file path to the fragment.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.sollavex.media.music.player.ui.popup.ActionMenuListener;
import com.sollavex.media.music.player.ui.popup.ActionPopup;

/**
 * Handles the add/delete popup for one song row. The action ids match the ActionItems built in
 * MediaFragment.onItemLongPressed.
 */
class MediaItemMenuListener implements ActionMenuListener {

    final MediaFragment fragment;
    final int position;

    MediaItemMenuListener(MediaFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemSelected(ActionPopup source, int position, int actionId) {
        // The cursor is read when the action is chosen, not when the menu opened. A null cursor,
        // or a row that no longer exists, makes the choice do nothing.
        Cursor cursor = fragment.getAdapter().getCursor();

        // this.position is the long-pressed row; the position argument is the menu item.
        if (cursor != null && cursor.moveToPosition(this.position)) {
            // Any action id other than 1 or 3 is ignored. Columns are found by name, so their
            // order in the projection does not matter.
            if (actionId == 1) { // add to playlist
                fragment.openAddToPlaylist(
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            } else if (actionId == 3) { // delete
                fragment.deleteMediaFile(
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            }
        }
    }
}
