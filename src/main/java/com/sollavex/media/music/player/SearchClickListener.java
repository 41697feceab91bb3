/*
 * Opens the search screen whenever the search view is clicked. Each click builds a new
 * SearchFragment and passes the SEARCH row's drawer position, so the screen starts empty.
 */
package com.sollavex.media.music.player;

import android.view.View;

import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.ui.SearchFragment;

/**
 * Shows a fresh search screen when the action bar search view is expanded.
 */
class SearchClickListener implements View.OnClickListener {

    final MainActivity activity;

    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFragment(new SearchFragment(), NavItem.SEARCH.ordinal());
    }
}
