/*
 * Item-click handler that keeps exactly one DurationItem checked. It walks the fragment's
 * durationItems and sets the flag only at the tapped position.
 */
package com.sollavex.media.music.player.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checks the tapped duration and unchecks all others.
 */
class DurationClickListener implements AdapterView.OnItemClickListener {

    final TimerFragment fragment;

    DurationClickListener(TimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < fragment.durationItems.size(); i++) {
            fragment.durationItems.get(i).setChecked(i == position);
        }
        // Without this redraw the visible rows would keep their old check marks.
        fragment.adapter.notifyDataSetChanged();
    }
}
