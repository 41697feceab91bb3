/*
 * Built per popup row with that row's position and action id; a tap reports both to the popup's
 * listener, if one is set, and then closes the popup.
 */
package com.sollavex.media.music.player.ui.popup;

import android.view.View;

/**
 * Reports a tapped popup item to the popup's action listener, then closes the popup.
 */
class ItemClickListener implements View.OnClickListener {

    final ActionPopup popup;
    final int position;
    final int actionId;

    ItemClickListener(ActionPopup popup, int position, int actionId) {
        this.popup = popup;
        this.position = position;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v) {
        if (popup.actionListener != null) {
            popup.actionListener.onItemSelected(popup, position, actionId);
        }
        // Runs whether or not a listener is set, and after the report, so the listener still sees
        // the popup open.
        popup.dismiss();
    }
}
