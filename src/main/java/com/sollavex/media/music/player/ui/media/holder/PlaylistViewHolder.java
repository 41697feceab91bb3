/*
 * Adds nothing to BaseMediaItemViewHolder but a layout id, so playlist rows inflate the same item
 * layout as the other media lists.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;

import com.sollavex.media.music.player.R;

public class PlaylistViewHolder extends BaseMediaItemViewHolder {

    public PlaylistViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shares media_item_view with the album, artist, song and video holders.
     */
    public static int getLayoutId() {
        return R.layout.media_item_view;
    }

}
