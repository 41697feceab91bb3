/*
 * Dispatches the four notification actions to VideoPlayerService methods; the action strings must
 * match the filter registered in VideoPlayerService.onCreate, and any other action is ignored.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries the video notification's buttons, broadcast by PlayerNotificationService, to
 * VideoPlayerService. Close pauses and removes the notification.
 */
class VideoNotificationReceiver extends BroadcastReceiver {

    final VideoPlayerService service;

    VideoNotificationReceiver(VideoPlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("video_notification_next_action".equals(action)) {
            service.playNext();
        } else if ("video_notification_play_action".equals(action)) {
            service.play();
        } else if ("video_notification_pause_action".equals(action)) {
            service.pause();
        } else if ("video_notification_delete_action".equals(action)) {
            // pause calls updateNotification, which starts a new NotificationTask;
            // hideNotification runs afterwards so its cancelPending also stops that build and the
            // notification stays gone.
            service.pause();
            service.hideNotification();
        }
    }
}
