/*
 * ArrayAdapter over the fragment's DurationItem list. The base class inflates or reuses each row
 * and fills its text, and this adapter then copies the item's checked flag onto the row.
 */
package com.sollavex.media.music.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;

import java.util.ArrayList;

/**
 * Shows each DurationItem's text with its check mark. The row layout must be a Checkable view,
 * such as the CheckedTextView of simple_list_item_single_choice.
 */
class DurationAdapter extends ArrayAdapter<DurationItem> {

    final TimerFragment fragment;

    DurationAdapter(TimerFragment fragment, Context context, int resource, ArrayList<DurationItem> items) {
        super(context, resource, items);
        this.fragment = fragment;
    }

    /**
     * The cast throws ClassCastException when the row layout is not Checkable. The check mark is
     * set on every bind, so a recycled row never shows the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The text comes from DurationItem.toString.
        View row = super.getView(position, convertView, parent);
        ((Checkable) row).setChecked(getItem(position).isChecked());
        return row;
    }
}
