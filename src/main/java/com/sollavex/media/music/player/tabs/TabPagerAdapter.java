/*
 * Supplies the library pager's pages. The page count and titles come from titles, while each
 * page's fragment is chosen by the MediaCategory at the same index, so both must list the same
 * order.
 */
package com.sollavex.media.music.player.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollavex.media.music.player.model.MediaCategory;
import com.sollavex.media.music.player.ui.media.AlbumFragment;
import com.sollavex.media.music.player.ui.media.ArtistFragment;
import com.sollavex.media.music.player.ui.media.MediaFragment;
import com.sollavex.media.music.player.ui.media.PlaylistFragment;
import com.sollavex.media.music.player.ui.media.VideoFragment;

/**
 * The library tabs: page i shows the MediaCategory of ordinal i under titles[i].
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public TabPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The titles array must have no more entries than MediaCategory has constants, or
        // values()[position] throws.
        switch (MediaCategory.values()[position]) {
            case ALBUM:
                return new AlbumFragment();
            case ARTIST:
                return new ArtistFragment();
            case PLAYLIST:
                return new PlaylistFragment();
            case VIDEO:
                return new VideoFragment();
            default:
                // Any category without its own case shows a plain MediaFragment.
                return new MediaFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
