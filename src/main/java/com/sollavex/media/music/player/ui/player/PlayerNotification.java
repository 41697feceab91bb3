/*
 * Builds a custom-layout notification for the current song or, when there is no song, for the
 * current video. The constructor fills RemoteViews with title, artist and art, then shows play or
 * pause according to isPlaying, plus next and delete. Each button sends an action to
 * PlayerNotificationService, with a video_ prefix on the action for video. Tapping the body opens
 * MusicPlayerActivity or VideoPlayerActivity. Art loads synchronously, and Glide's blocking get
 * must be called off the main thread, so for video the constructor cannot run on the main thread.
 */
package com.sollavex.media.music.player.ui.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.AlbumArtPaths;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.util.ImageLoader;

import java.util.concurrent.ExecutionException;

/**
 * Notification is Parcelable. Lint's check for a CREATOR field on this subclass is suppressed.
 */
@SuppressLint("ParcelCreator")
public class PlayerNotification extends Notification {

    public PlayerNotification(
            Context context,
            CurrentSong currentSong,
            CurrentVideo currentVideo,
            boolean isPlaying,
            boolean hasNext) {
        // Small icon shown in the status bar.
        icon = R.mipmap.ic_launcher;

        final RemoteViews contentView = new RemoteViews(
                context.getPackageName(),
                R.layout.playback_notification_fragment);
        String title;
        String artist;
        boolean isAudio;
        // A non-null song takes priority, so when currentSong is null, currentVideo must not be
        // null.
        if (currentSong != null) {
            title = currentSong.getTitle();
            artist = currentSong.getArtist();
            isAudio = true;
            if (TextUtils.isEmpty(currentSong.getAlbumArt())) {
                // Look up the album art path and keep it on the song.
                String albumArt = AlbumArtPaths.getAlbumArtPath(
                        context, currentSong.getAlbumId());
                currentSong.setAlbumArt(albumArt);
            }
            // An empty path and the marker "no_album_art", compared without regard to case, both
            // fall back to the default album image.
            if (TextUtils.isEmpty(currentSong.getAlbumArt())
                    || currentSong.getAlbumArt().equalsIgnoreCase(
                    "no_album_art")) {
                contentView.setImageViewResource(R.id.album_art_img,
                        R.mipmap.album_art_default_bg);
            } else {
                // The dimension resource ids are passed through as they are. The video branch
                // resolves the same ids to pixels itself.
                Bitmap albumArt = ImageLoader.loadBitmap(
                        context,
                        currentSong.getAlbumArt(),
                        R.dimen.notification_player_cover_art_item_width,
                        R.dimen.notification_player_cover_art_item_height);
                contentView.setImageViewBitmap(
                        R.id.album_art_img, albumArt);
            }
        } else {
            title = currentVideo.getTitle();
            artist = currentVideo.getArtist();
            isAudio = false;
            Bitmap thumbnail = null;
            // On interruption or load failure, the stack trace is printed and thumbnail stays
            // null, which selects the default video image below.
            try {
                thumbnail = Glide.with(context)
                        .asBitmap()
                        .load(currentVideo.getPath())
                        .submit((int) context.getResources()
                                .getDimension(
                                        R.dimen.notification_player_cover_art_item_width),
                        (int) context.getResources()
                                .getDimension(
                                        R.dimen.notification_player_cover_art_item_height)).get();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (ExecutionException ex) {
                ex.printStackTrace();
            }

            if (thumbnail != null) {
                contentView.setImageViewBitmap(R.id.album_art_img, thumbnail);
            } else {
                contentView.setImageViewResource(R.id.album_art_img,
                        R.mipmap.video_art_default_bg);
            }
        }
        contentView.setTextViewText(R.id.title_tv, title);
        contentView.setTextViewText(R.id.artist_tv, artist);

        // Hide all controls first
        contentView.setViewVisibility(R.id.notification_play_btn, View.GONE);
        contentView.setViewVisibility(R.id.notification_pause_btn, View.GONE);
        contentView.setViewVisibility(R.id.notification_next_btn, View.GONE);
        contentView.setViewVisibility(R.id.notification_delete_btn, View.GONE);

        // Pause button
        setPauseAction(isAudio,
                contentView, context, R.id.notification_pause_btn, isPlaying);

        // Play button
        setPlayAction(isAudio,
                contentView, context, R.id.notification_play_btn, isPlaying);

        // Next button
        setNextAction(isAudio,
                contentView, context, R.id.notification_next_btn, hasNext);

        // Delete button
        setDeleteAction(isAudio,
                contentView, context, R.id.notification_delete_btn);

        this.contentView = contentView;
        // Assignment replaces any existing flags, so this is the only flag set.
        flags = FLAG_FOREGROUND_SERVICE;
        Intent playerIntent;
        if (isAudio) {
            playerIntent = new Intent(context, MusicPlayerActivity.class);
        } else {
            playerIntent = new Intent(context, VideoPlayerActivity.class);
        }
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // NEW_TASK is required because the activity is started from a PendingIntent, outside any
        // activity context.
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 mean that an existing matching PendingIntent is reused. This
        // intent carries no extras, so reuse changes nothing it delivers.
        contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                0,
                playerIntent,
                0);
        // No ticker text is shown when the notification is posted.
        tickerText = null;
    }

    private void setNextAction(boolean isMusic, RemoteViews contentView,
                               Context context, int viewId, boolean hasNext) {
        // The button is always visible. When hasNext is false, no click intent is attached to it.
        contentView.setViewVisibility(viewId, View.VISIBLE);
        if (hasNext) {
            Intent nextIntent = new Intent(
                    context, PlayerNotificationService.class);
            if (isMusic) {
                nextIntent.setAction(
                        "notification_next_action");
            } else {
                nextIntent.setAction(
                        "video_notification_next_action");
            }
            // All the actions differ, and Intent.filterEquals compares actions, so the service
            // PendingIntents stay distinct even though each uses request code 0.
            contentView.setOnClickPendingIntent(
                    viewId,
                    PendingIntent.getService(context, 0, nextIntent, 0));
        }
    }

    private void setPauseAction(boolean isMusic, RemoteViews contentView,
                                Context context, int viewId, boolean isPlaying) {
        // Pause is visible only while playing and play only while not, matching
        // updatePlayPauseButtons on the player screen.
        if (!isPlaying) {
            contentView.setViewVisibility(viewId, View.GONE);
        } else {
            contentView.setViewVisibility(viewId, View.VISIBLE);
            Intent pauseIntent = new Intent(
                    context, PlayerNotificationService.class);
            if (isMusic) {
                pauseIntent.setAction(
                        "notification_pause_action");
            } else {
                pauseIntent.setAction(
                        "video_notification_pause_action");
            }
            contentView.setOnClickPendingIntent(
                    viewId,
                    PendingIntent.getService(context, 0, pauseIntent, 0));
        }
    }

    private void setPlayAction(boolean isMusic, RemoteViews contentView,
                               Context context, int viewId, boolean isPlaying) {
        if (isPlaying) {
            contentView.setViewVisibility(viewId, View.GONE);
        } else {
            contentView.setViewVisibility(viewId, View.VISIBLE);
            Intent playIntent = new Intent(
                    context, PlayerNotificationService.class);
            if (isMusic) {
                playIntent.setAction(
                        "notification_play_action");
            } else {
                playIntent.setAction(
                        "video_notification_play_action");
            }
            contentView.setOnClickPendingIntent(
                    viewId,
                    PendingIntent.getService(context, 0, playIntent, 0));
        }
    }

    private void setDeleteAction(boolean isMusic,
                                 RemoteViews contentView, Context context, int viewId) {
        // Delete is always visible, with the music or video action chosen by isMusic.
        contentView.setViewVisibility(viewId, View.VISIBLE);
        Intent notificationCloseIntent = new Intent(
                context, PlayerNotificationService.class);
        if (isMusic) {
            notificationCloseIntent.setAction(
                    "notification_delete_action");
        } else {
            notificationCloseIntent.setAction(
                    "video_notification_delete_action");
        }
        contentView.setOnClickPendingIntent(viewId,
                PendingIntent.getService(context, 0, notificationCloseIntent, 0));
    }

}
