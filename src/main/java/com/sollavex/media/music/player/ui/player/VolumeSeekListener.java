/*
 * Turns user drags on the video player's volume bar into VideoPlayerService.setVolume calls, the
 * bar's value read as a percent.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

/**
 * Sets the volume, in percent, when the user drags the video player's volume bar.
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerFragment fragment;

    VolumeSeekListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser keeps programmatic setProgress calls from changing the volume; drags before the
        // service is bound do nothing.
        if (fromUser && fragment.playerService != null) {
            fragment.playerService.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
