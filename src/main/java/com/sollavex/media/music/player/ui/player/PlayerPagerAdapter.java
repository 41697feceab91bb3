/*
 * Supplies the three pages of the music player's ViewPager and keeps a handle on the cover art
 * page for callers outside the pager. getItem builds a page the first time it is needed,
 * instantiateItem captures page 0 whether new or restored, and getCurrentPage returns that
 * capture.
 */
package com.sollavex.media.music.player.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sollavex.media.music.player.eq.EqualizerFragment;
import com.sollavex.media.music.player.visualizer.SpectrumFragment;

/**
 * The music player's pages: cover art, equalizer and visualizer.
 */
class PlayerPagerAdapter extends FragmentPagerAdapter {

    private CoverArtFragment coverArtFragment;

    PlayerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 are fixed; any other position, in practice 2 given getCount, gets the
        // visualizer.
        switch (position) {
            case 0:
                return new CoverArtFragment();
            case 1:
                return new EqualizerFragment();
            default:
                return new SpectrumFragment();
        }
    }

    /**
     * Keeps the cover art page, whether getItem created it or the fragment manager restored it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class calls getItem only when the fragment manager holds no fragment for this
        // position, which is why the capture happens here and not in getItem.
        Object page = super.instantiateItem(container, position);
        if (position == 0) {
            coverArtFragment = (CoverArtFragment) page;
        }
        return page;
    }

    @Override
    public int getCount() {
        // Must agree with the switch in getItem, whose default branch serves the last page.
        return 3;
    }

    /**
     * The cover art page, which follows the current song; null until the pager has created or
     * restored it.
     */
    CoverArtFragment getCurrentPage() {
        return coverArtFragment;
    }
}
