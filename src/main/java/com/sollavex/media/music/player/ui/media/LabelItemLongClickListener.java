/*
 * Long-click listener that LabelListView sets on itself. It maps the list position through
 * getWrappedPosition, forwards the press to the caller's itemLongClickListener and returns that
 * listener's result.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a LabelListView row long press to the view's listener with the wrapped position; a long
 * press on a header row is consumed and dropped.
 */
class LabelItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final LabelListView listView;

    LabelItemLongClickListener(LabelListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int wrappedPosition = listView.getWrappedPosition(position);
        // Returning true marks the press as handled, so the list takes no further long-press
        // action on a header row.
        if (wrappedPosition < 0) {
            return true;
        }
        return listView.itemLongClickListener.onItemLongClick(parent, view, wrappedPosition, id);
    }
}
