/*
 * Snapshots the media, the play state and whether a next item exists on the creating thread. It
 * builds the notification in doInBackground, then calls startForeground from onPostExecute on the
 * main thread. A per-id hide counter captured at construction lets cancelPending void every task
 * in flight, because a task whose captured count no longer matches skips startForeground.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.app.Service;
import android.os.AsyncTask;

import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;

/**
 * Builds the PlayerNotification of a song or a video off the main thread (loading its art
 * blocks), then puts the service in the foreground with it.
 */
class NotificationTask extends AsyncTask<Void, Void, Notification> {

    /**
     * These ids index hideCounts directly, so each must stay below its length of 3.
     */
    static final int MUSIC_NOTIFICATION_ID = 1;
    static final int VIDEO_NOTIFICATION_ID = 2;

    /**
     * Times each notification was hidden. A task started before the latest hide does not show its
     * notification.
     */
    private static final int[] hideCounts = new int[3];

    final Service service;
    final CurrentSong song;
    final CurrentVideo video;
    final boolean playing;
    /**
     * Fixed when the task is created, so the notification shows that moment's state even if
     * playback changes while it builds.
     */
    final boolean hasNext;
    final int notificationId;
    final int hideCount;

    NotificationTask(PlayerService service, CurrentSong song) {
        // getNextSong only looks ahead and leaves the current song alone. In shuffle it draws at
        // random but always finds a song when the queue holds two or more.
        this(service, song, null, service.isPlaying(),
                CurrentMedia.getInstance(service).getNextSong() != null, MUSIC_NOTIFICATION_ID);
    }

    NotificationTask(VideoPlayerService service, CurrentVideo video) {
        this(service, null, video, service.isPlaying(),
                MediaState.getInstance(service).getNextVideo() != null, VIDEO_NOTIFICATION_ID);
    }

    private NotificationTask(Service service, CurrentSong song, CurrentVideo video,
                             boolean playing, boolean hasNext, int notificationId) {
        this.service = service;
        this.song = song;
        this.video = video;
        this.playing = playing;
        this.hasNext = hasNext;
        this.notificationId = notificationId;
        // Captured on the creating thread and compared again in onPostExecute.
        this.hideCount = hideCounts[notificationId];
    }

    /**
     * Keeps the tasks already started for this notification from showing it.
     */
    static void cancelPending(int notificationId) {
        // Example: a pending task captured count 0, and this call raises the count to 1. Its
        // onPostExecute then sees 0 != 1 and skips startForeground, while tasks created afterwards
        // capture 1 and post normally.
        hideCounts[notificationId]++;
    }

    @Override
    protected Notification doInBackground(Void... params) {
        return new PlayerNotification(service, song, video, playing, hasNext);
    }

    @Override
    protected void onPostExecute(Notification notification) {
        if (hideCount == hideCounts[notificationId]) {
            service.startForeground(notificationId, notification);
        }
    }
}
