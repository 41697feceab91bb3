/*
 * Turns user drags on the video progress bar into VideoPlayerService.seekTo calls, passing the
 * bar's value unchanged.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

/**
 * Seeks the video when the user drags the video player's progress bar.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerFragment fragment;

    ProgressSeekListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made by code also arrive here with fromUser false; without this check,
        // updating the bar would seek the video; drags before the service is bound are ignored.
        if (fromUser && fragment.playerService != null) {
            fragment.playerService.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
