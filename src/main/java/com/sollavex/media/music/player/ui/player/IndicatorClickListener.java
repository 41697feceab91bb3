/*
 * One click handler shared by all the indicator dots.
 */
package com.sollavex.media.music.player.ui.player;

import android.view.View;

/**
 * Turns the pager to the page of the tapped dot; each dot's tag is its page index.
 */
class IndicatorClickListener implements View.OnClickListener {

    final SimpleViewPagerIndicator indicator;

    IndicatorClickListener(SimpleViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; any other type throws ClassCastException, and a missing tag
        // throws NullPointerException.
        indicator.viewPager.setCurrentItem((Integer) v.getTag());
    }
}
