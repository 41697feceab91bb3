/*
 * Plays the tapped row by passing its list position to the bound PlayerService.
 */
package com.sollavex.media.music.player.ui.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * Plays the tapped track of the music player's queue.
 */
class TrackClickListener implements AdapterView.OnItemClickListener {

    final MusicPlayerFragment fragment;

    TrackClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index goes straight to playPosition, so the list must be in queue order; taps
        // before the service is bound do nothing.
        if (fragment.playerService != null) {
            fragment.playerService.playPosition(position);
        }
    }
}
