/*
 * Runs video playback as a bound and started service: onStartCommand picks a video from
 * MediaState's playlist, setupPlayer loads it into a single reused VideoPlayer, and the player's
 * ready and complete callbacks send broadcasts and advance the queue. Audio focus is requested
 * before every setup or resume, and focus loss pauses. Notification buttons reach it through
 * VideoNotificationReceiver, registered in onCreate and removed in onDestroy, while screens bind
 * through PlayerServiceBinder and hear state changes as local broadcasts. Queue, current video,
 * shuffle and repeat live in MediaState, so the service itself keeps only the player and the focus
 * flag.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;

/**
 * Plays the video queue held by MediaState through one VideoPlayer, the counterpart of
 * PlayerService for music. State changes go out as "video_*" local broadcasts.
 */
public class VideoPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener, PlaybackListener {
    private static final String TAG = "VideoPlayerService";

    /**
     * Created with the service, so every onBind returns the same binder, which hands clients this
     * instance.
     */
    private PlayerServiceBinder binder;

    /**
     * Created for the first video and reused for the next ones; released at the end of the queue.
     */
    private VideoPlayer player;
    /**
     * Holds queue, current video, shuffle and repeat; set in onCreate, so every method here relies
     * on onCreate having run.
     */
    private MediaState mediaState;
    private AudioManager audioManager;

    /**
     * Set only when a transient focus loss pauses playback, so regaining focus resumes only in
     * that case.
     */
    private boolean resumeAfterFocusLoss = false;

    /**
     * Registered for the four notification actions in onCreate and unregistered in onDestroy; the
     * two calls must stay paired, as unregisterReceiver throws for a receiver that is not
     * registered.
     */
    private BroadcastReceiver notificationReceiver = new VideoNotificationReceiver(this);

    public VideoPlayerService() {
        binder = new PlayerServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        mediaState = MediaState.getInstance(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Notification PendingIntents arrive as ordinary broadcasts through
        // PlayerNotificationService.
        IntentFilter filter = new IntentFilter();
        filter.addAction("video_notification_next_action");
        filter.addAction("video_notification_play_action");
        filter.addAction("video_notification_pause_action");
        filter.addAction("video_notification_delete_action");
        registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before focus is given up; audioManager is the one fetched in
        // onCreate.
        releasePlayer();
        audioManager.abandonAudioFocus(this);
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Plays the video at "start_play_position" of MediaState's queue; an intent without it plays
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        if (intent != null) {
            // -1 lies outside the range checked below, so a missing extra plays nothing; restarts
            // under START_STICKY pass a null intent, which the outer check skips.
            int position = intent.getIntExtra("start_play_position", -1);
            ArrayList<CurrentVideo> playlist = mediaState.getPlaylist();
            if (position >= 0 && position < playlist.size()) {
                setupPlayer(playlist.get(position));
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Only a granted request counts; any other result makes play and setupPlayer return
        // without doing anything.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * As in PlayerService: a permanent loss pauses, a transient one pauses and resumes on regain.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Focus is requested again before resuming, and the flag is cleared only once that
                // succeeds; changes not listed here, such as a duck request, leave playback as it
                // is.
                if (resumeAfterFocusLoss && requestAudioFocus()) {
                    play();
                    resumeAfterFocusLoss = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Only a video that is actually playing sets the flag, so one the user had paused
                // stays paused when focus returns.
                if (isPlaying()) {
                    resumeAfterFocusLoss = true;
                    pause();
                }
                break;
        }
    }

    @Override
    public void onComplete(MediaPlayerWrapper player) {
        Logger.info(TAG, "onComplete");
        // Each finished video advances the queue; when MediaState has no next video, setupPlayer
        // receives null and playback stops.
        playNext();
    }

    @Override
    public void onReady(MediaPlayerWrapper player) {
        // Listeners use this to learn that the loaded video can now be shown and timed.
        sendAction("video_state_ready_action");
    }

    @Override
    public void onAudioSessionReady(int audioSessionId) {
    }

    /**
     * A null video, the end of the queue, releases the player and clears the notification.
     * Otherwise the video plays and CurrentMedia is told that a video, not music, is prepared.
     */
    private void setupPlayer(CurrentVideo video) {
        if (!requestAudioFocus()) return;

        // MediaState is updated before the null check, so at the end of the queue its current
        // video becomes null too, which play and updateNotification later see.
        mediaState.setCurrentVideo(video);
        if (video == null) {
            releasePlayer();
            sendAction("video_no_track_action");
            hideNotification();
            return;
        }

        // One player is kept across videos; it is created only on the first setup or after
        // releasePlayer, and the stream type and callback are set just then.
        if (player == null) {
            player = new VideoPlayer(this);
            player.setStreamType(AudioManager.STREAM_MUSIC);
            player.setCallback(this);
        }
        player.load(video.getPath());
        player.play();

        CurrentMedia currentMedia = CurrentMedia.getInstance(this);
        currentMedia.setPlaying(false);
        currentMedia.markPrepared(null);

        // Built from MediaState's current video, which was set above.
        updateNotification();
    }

    private void releasePlayer() {
        if (player != null) {
            // stop precedes release, and nulling the field makes play set the video up again and
            // the getters report 0 or false.
            player.stop();
            player.release();
            player = null;
        }
    }

    public void playNext() {
        setupPlayer(mediaState.getNextVideo());
        // Sent after setupPlayer even when the queue ended, so listeners then receive
        // video_no_track_action followed by this action.
        sendAction("video_next_action");
    }

    public void playPrevious() {
        setupPlayer(mediaState.getPreviousVideo());
        // Same order as playNext: setup first, then the broadcast.
        sendAction("video_previous_action");
    }

    /**
     * Without a player, the current video is set up again from the start.
     */
    public void play() {
        // Without focus nothing happens and no broadcast is sent.
        if (!requestAudioFocus()) return;

        if (player != null) {
            player.play();
            updateNotification();
        } else {
            // When MediaState has no current video, this reaches setupPlayer's null branch, which
            // sends video_no_track_action before the play action below.
            setupPlayer(mediaState.getCurrentVideo());
        }
        sendAction("video_play_action");
    }

    public void pause() {
        // With no player, pause is a no-op and broadcasts nothing.
        if (player != null) {
            player.pause();
            sendAction("video_pause_action");
            updateNotification();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getPosition() {
        // 0 stands for both no position and no duration while no player exists.
        return player != null ? player.getPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public void seekTo(int progress) {
        if (player != null) {
            // progress is passed unchanged as the player's position, so a bar driving it needs the
            // same units as getPosition and getDuration.
            player.seekTo(progress);
        }
    }

    public boolean isShuffle() {
        return mediaState.isShuffle();
    }

    public void setShuffle(boolean shuffle) {
        mediaState.setShuffle(shuffle);
    }

    public RepeatMode cycleRepeatMode() {
        // Advances with RepeatMode.next, stores the result in MediaState and returns it so the
        // caller can show the new mode.
        RepeatMode newRepeatMode = mediaState.getRepeatMode().next();
        mediaState.setRepeatMode(newRepeatMode);
        return newRepeatMode;
    }

    public RepeatMode getRepeatMode() {
        return mediaState.getRepeatMode();
    }

    /**
     * The music stream's volume in percent, or -1 when it is unknown.
     */
    public int getVolume() {
        int volume = -1;
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max != 0) {
                // Integer division rounds down: stream volume 7 of max 15 gives 7 * 100 / 15 = 46;
                // a max of 0 would divide by zero, so -1 is kept then.
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
            }
        }
        return volume;
    }

    /**
     * Sets the music stream's volume to a percent of its maximum.
     */
    public void setVolume(int volumePercent) {
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max != 0 || volumePercent == 0) {
                // Multiplying before dividing keeps the fraction: 50 percent of max 15 sets 15 *
                // 50 / 100 = 7, and 100 percent sets the max.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * volumePercent / 100, 0);
            }
        }
    }

    /**
     * The player the video screen shows; null before the first video and after the queue ended.
     */
    public VideoPlayer getPlayer() {
        return player;
    }

    public CurrentVideo getCurrentVideo() {
        return mediaState.getCurrentVideo();
    }

    private void sendAction(String action) {
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
        // process, not those registered through registerReceiver.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private void updateNotification() {
        CurrentVideo currentVideo = mediaState.getCurrentVideo();
        if (currentVideo == null) {
            hideNotification();
        } else {
            // Each update starts a new NotificationTask; hideNotification's cancelPending is what
            // stops ones still pending.
            new NotificationTask(this, currentVideo).execute();
        }
    }

    /**
     * Also keeps notifications still being built from showing up afterwards.
     */
    final void hideNotification() {
        NotificationTask.cancelPending(NotificationTask.VIDEO_NOTIFICATION_ID);
        // Passing true also removes the notification that was shown while in the foreground.
        stopForeground(true);
    }

    /**
     * Swiping the app's task away stops the service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
