/*
 * Maps notification button actions to PlayerService calls. There is no previous action here, and
 * unknown actions are ignored.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries the music notification's buttons, broadcast by PlayerNotificationService, to
 * PlayerService. Close pauses and removes the notification.
 */
class NotificationActionReceiver extends BroadcastReceiver {

    final PlayerService service;

    NotificationActionReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("notification_next_action".equals(action)) {
            service.playNext();
        } else if ("notification_play_action".equals(action)) {
            service.play();
        } else if ("notification_pause_action".equals(action)) {
            service.pause();
        } else if ("notification_delete_action".equals(action)) {
            // Pausing before hiding lets the close button stop playback and remove the
            // notification in one tap.
            service.pause();
            service.hideNotification();
        }
    }
}
