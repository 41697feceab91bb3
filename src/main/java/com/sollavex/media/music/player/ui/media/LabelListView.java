/*
 * ListView that wraps any IteratorProvider adapter in a LabelListAdapter, which inserts letter
 * header rows. Because the headers shift positions, the view keeps the caller's click and
 * long-click listeners in fields. It registers its own LabelItemClickListener and
 * LabelItemLongClickListener, which translate each position back through getWrappedPosition before
 * calling them. setSelectAlphabet uses the same wrapper to turn a letter into a list row.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.adapter.IteratorProvider;
import com.sollavex.media.music.player.ui.media.adapter.LabelListAdapter;

/**
 * List that shows a letter header above each run of rows of an IteratorProvider adapter. Item
 * click and long-click listeners get the row's position in the wrapped adapter (its cursor
 * position); header rows are not reported.
 */
public class LabelListView extends ListView {

    /**
     * Non-null only while the current adapter is an IteratorProvider; every position mapping
     * checks it first.
     */
    private LabelListAdapter labelAdapter;
    /**
     * Package-private so the wrapping listeners can reach the caller's listeners.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public LabelListView(Context context) {
        super(context);
    }

    public LabelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An IteratorProvider adapter is shown through a LabelListAdapter; any other as it is.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The previous wrapper is released before it is replaced, even when the new adapter needs
        // no wrapper.
        if (labelAdapter != null) {
            labelAdapter.release();
        }
        if (adapter instanceof IteratorProvider) {
            labelAdapter = new LabelListAdapter(getContext(), adapter);
            super.setAdapter(labelAdapter);
        } else {
            labelAdapter = null;
            super.setAdapter(adapter);
        }
    }

    /**
     * Scrolls to the first row under the letter's header, or the nearest letter that has one.
     */
    public void setSelectAlphabet(char letter) {
        if (labelAdapter != null) {
            // The wrapper turns the letter into a label position and then into a list row. With a
            // plain adapter there are no headers, and the call does nothing.
            setSelection(labelAdapter.toAdapterPosition(labelAdapter.getPositionForLabel(letter)));
        }
    }

    /**
     * The wrapped adapter's position of a list position, or -1 for a header row.
     */
    int getWrappedPosition(int position) {
        // Without a wrapper there are no header rows, so the list position and the wrapped
        // position are the same.
        return labelAdapter != null ? labelAdapter.getWrappedPosition(position) : position;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // A null listener also clears the list's own listener, so no wrapper is left calling a
        // null target.
        super.setOnItemClickListener(listener != null ? new LabelItemClickListener(this) : null);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        // Same rule as for clicks: the wrapper is installed only for a non-null listener.
        super.setOnItemLongClickListener(listener != null ? new LabelItemLongClickListener(this) : null);
    }
}
