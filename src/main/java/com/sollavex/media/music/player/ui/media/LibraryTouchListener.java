/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and none pass to the views beneath it.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows touches on the loading bar, so the list under it cannot be used while it loads.
 */
class LibraryTouchListener implements View.OnTouchListener {

    final LibraryFragment fragment;

    LibraryTouchListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
