/*
 * Relays data-set events from the wrapped adapter to LabelListAdapter's own observers, and
 * rebuilds the labels first so those observers see headers that match the new rows.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.DataSetObserver;

import java.util.ArrayList;

/**
 * Watches the wrapped adapter: when its data changes, LabelListAdapter recomputes its headers and
 * tells its own observers.
 */
class LabelDataSetObserver extends DataSetObserver {

    final LabelListAdapter adapter;

    LabelDataSetObserver(LabelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.initLabels();
        // The loop runs over a copy, so an observer that unregisters itself inside its callback
        // does not disturb the iteration.
        for (DataSetObserver observer : new ArrayList<>(adapter.observers)) {
            observer.onChanged();
        }
    }

    @Override
    public void onInvalidated() {
        adapter.initLabels();
        for (DataSetObserver observer : new ArrayList<>(adapter.observers)) {
            observer.onInvalidated();
        }
    }
}
