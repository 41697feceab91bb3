package com.sollavex.media.music.player.ui.media.holder;

/**
 * Marks the view holders the adapters keep in their row views' tags.
 */
public interface BaseHolder {
}
