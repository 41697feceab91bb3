package com.sollavex.media.music.player.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
        switch (position) {
            case 0:
                coverArtFragment = new CoverArtFragment();
                return coverArtFragment;
            case 1:
                return new EqualizerFragment();
            default:
                return new SpectrumFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * The cover art page, which follows the current song; null until the pager has created it.
     */
    CoverArtFragment getCurrentPage() {
        return coverArtFragment;
    }
}
