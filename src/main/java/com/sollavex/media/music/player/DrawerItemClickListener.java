/*
 * Turns a tap on a drawer row into selectMenuItem with the row's position, which the activity
 * reads as a NavItem ordinal.
 */
package com.sollavex.media.music.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the screen of the tapped drawer row. The row position is a NavItem ordinal.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectMenuItem(position);
    }
}
