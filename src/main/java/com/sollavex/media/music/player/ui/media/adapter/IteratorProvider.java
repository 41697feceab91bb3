/*
 * Lets LabelListAdapter ask a wrapped adapter for its row labels without knowing which cursor
 * column holds them.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import java.util.Iterator;

/**
 * An adapter that can give the label text of each of its rows, in row order, so LabelListAdapter
 * can put letter headers above them.
 */
public interface IteratorProvider {

    Iterator<String> getIterator();
}
