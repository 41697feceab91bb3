/*
 * Turns user drags on the music progress bar into MusicPlayerFragment.seekTo calls with the bar's
 * value.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

/**
 * Seeks the song when the user drags the music player's progress bar.
 */
class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

    final MusicPlayerFragment fragment;

    SeekChangeListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls also reach this callback with fromUser false, so only
        // real drags seek and refreshing the bar does not.
        if (fromUser) {
            fragment.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
