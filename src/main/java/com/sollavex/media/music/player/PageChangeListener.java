/*
 * Logs an analytics screen view each time the tab pager settles on a page, mapping the page
 * position to a screen-name string by MediaCategory ordinal. Only the four listed categories are
 * tracked, and the scroll callbacks do nothing.
 */
package com.sollavex.media.music.player;

import android.support.v4.view.ViewPager;

import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.model.MediaCategory;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stays -1 for a position matching none of the four categories; the positive check below
        // then skips tracking, since real resource ids are positive.
        int trackResId = -1;
        if (position == MediaCategory.PLAYLIST.ordinal()) {
            trackResId = R.string.ga_playlist_screen;

        } else if (position == MediaCategory.SONGS.ordinal()) {
            trackResId = R.string.ga_song_screen;

        } else if (position == MediaCategory.ALBUM.ordinal()) {
            trackResId = R.string.ga_album_screen;

        } else if (position == MediaCategory.ARTIST.ordinal()) {
            trackResId = R.string.ga_artist_screen;

        }

        if (trackResId > 0) {
            Analytics.trackScreen(activity.getString(trackResId));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
