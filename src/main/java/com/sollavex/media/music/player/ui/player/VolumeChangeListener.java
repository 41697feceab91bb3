/*
 * Turns user drags on the music player's volume bar into PlayerService.setVolumePercent calls with
 * the bar's value.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

/**
 * Sets the music volume, in percent, when the user drags the music player's volume bar.
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

    final MusicPlayerFragment fragment;

    VolumeChangeListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls also arrive here with fromUser false, so refreshing the
        // bar does not set the volume; before binding, drags are ignored.
        if (fromUser && fragment.playerService != null) {
            fragment.playerService.setVolumePercent(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
