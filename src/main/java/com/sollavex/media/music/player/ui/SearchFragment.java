/*
 * Search screen: user input in MainActivity's SearchView is fed back here and reloads the media
 * list through the fragment's loader. onActivityCreated attaches a QueryTextListener bound to this
 * fragment. filterMediaFiles stores the query in searchQuery and restarts loader 0. That makes the
 * LoaderManager call onCreateLoader again for a fresh JoinerCursorLoader. The state shared between
 * these calls is searchQuery, which is null when there is no filter.
 */
package com.sollavex.media.music.player.ui;

import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.ui.media.MediaFragment;
import com.sollavex.media.music.player.util.Logger;

public class SearchFragment extends MediaFragment {

    private MainActivity activity;
    private SearchView searchView = null;
    String searchQuery;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("SearchFragment", "onActivityCreated");

        // Get refference of the SearchView
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
            searchView = activity.getSearchView();

            // Listen search input changes
            if (searchView != null) {
                searchView.setOnQueryTextListener(new QueryTextListener(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreen(getString(R.string.ga_search_screen));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
        protected void onAfterLoad() {
            
        }

    /**
     * Called to instantiate a new loader
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A new loader is built on each restart; its cursor factory gets this fragment, through
        // which the current searchQuery is reachable.
        return new JoinerCursorLoader(getActivity(), new SearchCursorFactory(this));
    }

    /**
     * Filter the music files by search keyword
     * @param filter
     */
    void filterMediaFiles(final String filter) {
        // Blank or null input becomes null rather than "", so an empty query means no filter at
        // all.
        if (TextUtils.isEmpty(filter)) {
            searchQuery = null;
        }
        else {
            searchQuery = filter;
        }

        // Restarting is skipped while the fragment is detached; the stored query is still kept.
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }
}
