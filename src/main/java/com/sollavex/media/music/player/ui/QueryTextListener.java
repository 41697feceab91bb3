/*
 * SearchView listener that passes each typed or submitted text to SearchFragment.filterMediaFiles.
 */
package com.sollavex.media.music.player.ui;

import android.support.v7.widget.SearchView;

/**
 * Filters the search list each time the search text changes or is submitted.
 */
class QueryTextListener implements SearchView.OnQueryTextListener {

    final SearchFragment fragment;

    QueryTextListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.filterMediaFiles(query);
        // Returning true tells SearchView the submit was handled, so it skips its default search
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.filterMediaFiles(newText);
        return true;
    }
}
