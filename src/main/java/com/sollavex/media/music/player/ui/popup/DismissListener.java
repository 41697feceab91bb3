/*
 * Callback an ActionPopup's owner implements to be told that the popup has closed.
 */
package com.sollavex.media.music.player.ui.popup;

/**
 * Hears when an ActionPopup closes.
 */
public interface DismissListener {

    void onDismiss();
}
