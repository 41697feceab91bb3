/*
 * Wraps the listener set on a VerticalSeekBar and forwards all three callbacks unchanged, except
 * that fromUser is also true while the bar's touching flag is set.
 */
package com.sollavex.media.music.player.eq;

import android.widget.SeekBar;

/**
 * Hands VerticalSeekBar's changes to the real listener, counting a change made during a touch as
 * the user's.
 */
class UserChangeListener implements SeekBar.OnSeekBarChangeListener {

    final VerticalSeekBar seekBar;
    final SeekBar.OnSeekBarChangeListener listener;

    UserChangeListener(VerticalSeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        this.seekBar = seekBar;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // A drag moves the bar through its own setProgress, which SeekBar reports with fromUser
        // false. Combining it with touching lets the real listener still see true, for example
        // when progress 40 is set by a drag.
        listener.onProgressChanged(bar, progress, fromUser || seekBar.touching);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        listener.onStartTrackingTouch(bar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        listener.onStopTrackingTouch(bar);
    }
}
