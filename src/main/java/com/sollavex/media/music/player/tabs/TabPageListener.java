/*
 * Listens to the ViewPager for SlidingTabLayout and forwards each of the three callbacks to the
 * optional outside listener. On page selection it first updates the tabs.
 */
package com.sollavex.media.music.player.tabs;

import android.support.v4.view.ViewPager;

/**
 * Moves the tab selection with the pager, then passes each page change on to the listener given
 * to SlidingTabLayout.setOnPageChangeListener.
 */
class TabPageListener implements ViewPager.OnPageChangeListener {

    final SlidingTabLayout layout;

    TabPageListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the outside listener hears of the change, so it sees the
        // selection already moved.
        layout.selectTab(position);
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
