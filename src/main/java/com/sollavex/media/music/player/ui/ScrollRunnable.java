/*
 * Runnable that finds the first checked item in the fragment's durationItems, marks that row
 * checked in durationList and scrolls to it. When nothing is checked, it does nothing.
 */
package com.sollavex.media.music.player.ui;

/**
 * Scrolls the duration list so the checked duration is in view.
 */
class ScrollRunnable implements Runnable {

    final TimerFragment fragment;

    ScrollRunnable(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        for (int i = 0; i < fragment.durationItems.size(); i++) {
            if (fragment.durationItems.get(i).isChecked()) {
                // With a choice mode the list keeps its own check marks, so it is told as well.
                fragment.durationList.setItemChecked(i, true);
                fragment.durationList.setSelection(i);
                // The search stops at the first checked item, so any later checked items are left
                // alone.
                break;
            }
        }
    }
}
