package com.sollavex.media.music.player.ui.popup;

/**
 * Hears which item of an ActionPopup was tapped.
 */
public interface ActionMenuListener {

    /**
     * position is the item's index in the popup, actionId the id its ActionItem was given.
     */
    void onItemSelected(ActionPopup source, int position, int actionId);
}
