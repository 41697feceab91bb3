/*
 * Moves the layout's pager to the tapped tab's fixed position. The tab selection then follows
 * through TabPageListener.
 */
package com.sollavex.media.music.player.tabs;

import android.view.View;

/**
 * A tap on a tab selects its page.
 */
class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout layout;
    final int position;

    TabClickListener(SlidingTabLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        layout.viewPager.setCurrentItem(position);
    }
}
