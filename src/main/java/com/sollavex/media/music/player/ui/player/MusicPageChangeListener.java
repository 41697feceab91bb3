/*
 * Reacts to page changes in the music player's ViewPager. The header view is shown only on the
 * first page. Pages 0, 1 and 2 report playing, equalizer and visualizer screen names to Analytics,
 * and any other page is not tracked.
 */
package com.sollavex.media.music.player.ui.player;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;

class MusicPageChangeListener implements ViewPager.OnPageChangeListener {

    MusicPageChangeListener(MusicPlayerFragment musicPlayerFragment) {
        this.fragment = musicPlayerFragment;
    }

    /**
     * Used to reach the fragment's rootView and string resources.
     */
    final MusicPlayerFragment fragment;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // The header is looked up again on each selection rather than kept in a field.
        if (position == 0) {
            fragment.rootView.findViewById(R.id.player_header_ui).setVisibility(View.VISIBLE);
        } else {
            fragment.rootView.findViewById(R.id.player_header_ui).setVisibility(View.GONE);
        }

        int screenResId = -1;
        if (position == 0) {
            screenResId = R.string.ga_playing_screen;
        } else if (position == 1) {
            screenResId = R.string.ga_eq_screen;
        } else if (position == 2) {
            screenResId = R.string.ga_visualizer_screen;
        }

        // Resource ids are positive, so a value above zero means one of the three pages matched;
        // the starting -1 skips tracking.
        if (screenResId > 0) {
            Analytics.trackScreen(fragment.getString(screenResId));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
