/*
 * Click listener that LabelListView sets on itself. It maps the list position through
 * getWrappedPosition and calls the caller's listener stored in itemClickListener.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a LabelListView row click to the view's listener with the wrapped position; header rows
 * are dropped.
 */
class LabelItemClickListener implements AdapterView.OnItemClickListener {

    final LabelListView listView;

    LabelItemClickListener(LabelListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int wrappedPosition = listView.getWrappedPosition(position);
        // Header rows map to -1 and are dropped, so the caller's listener only ever sees positions
        // in the wrapped adapter.
        if (wrappedPosition >= 0) {
            listView.itemClickListener.onItemClick(parent, view, wrappedPosition, id);
        }
    }
}
