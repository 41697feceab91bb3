// Stand-in for ExoPlayer 2's SimpleExoPlayer: hands playback to android.media.MediaPlayer and
// reports its states (ready, ended, idle on error) and audio session id to the listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player of one media source at a time, played through a MediaPlayer that is reset for each
 * source. Listeners hear about state changes on the thread that created the player.
 */
public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";

    /**
     * Reported as position and duration while nothing is prepared.
     */
    static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaPlayerListener mediaPlayerListener = new MediaPlayerListener(this);
    private final PlayerSurfaceCallback surfaceCallback = new PlayerSurfaceCallback(this);

    private AudioRendererEventListener audioDebugListener;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private long pendingSeekMs = TIME_UNSET;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context.getApplicationContext();
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The listener hears the audio session id once the media is prepared.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
        this.audioDebugListener = listener;
    }

    /**
     * Replaces whatever was loaded with the source's media and starts preparing it. Listeners hear
     * STATE_BUFFERING now and STATE_READY (or STATE_IDLE on failure) later.
     */
    public void prepare(MediaSource source) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mediaPlayerListener);
            mediaPlayer.setOnCompletionListener(mediaPlayerListener);
            mediaPlayer.setOnErrorListener(mediaPlayerListener);
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        pendingSeekMs = TIME_UNSET;
        mediaPlayer.setAudioStreamType(audioStreamType);
        if (surfaceHolder != null && surfaceHolder.getSurface() != null
                && surfaceHolder.getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        Uri uri = source.getUri();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot prepare " + uri, e);
            mediaPlayer.reset();
            handler.post(new StateRunnable(this, STATE_IDLE));
            return;
        }
        notifyState(STATE_BUFFERING);
    }

    /**
     * Plays a prepared player when true, pauses it when false; before preparation is done the
     * value decides whether playback starts once it is.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        // Listeners are not told of the change; ExoPlayer calls onPlayerStateChanged with the new
        // flag.
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Frees the MediaPlayer; a later prepare creates a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    /**
     * Stops playback and unloads the media (also a preparation in progress); it must be prepared
     * again to play.
     */
    public void stop() {
        if (mediaPlayer != null) {
            // Listeners hear nothing here, while ExoPlayer's stop reports STATE_IDLE to them.
            mediaPlayer.reset();
        }
        prepared = false;
    }

    /**
     * The playback position in milliseconds, or a negative unset value while nothing is prepared.
     */
    public long getCurrentPosition() {
        if (!prepared) {
            // ExoPlayer gives a position here, such as 0 before anything plays, rather than
            // TIME_UNSET.
            return TIME_UNSET;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * The media's duration in milliseconds, or a negative unset value while it is not known.
     */
    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    /**
     * Seeks a prepared player; while preparing, the position is applied once it is prepared.
     */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else if (mediaPlayer != null) {
            pendingSeekMs = positionMs;
        }
    }

    /**
     * The MediaPlayer's audio session, or 0 when there is no MediaPlayer.
     */
    public int getAudioSessionId() {
        // ExoPlayer reports 0 until its audio output is set up; here a MediaPlayer gives an id as
        // soon as it exists, even before preparation.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * Takes effect from the next prepare.
     */
    public void setAudioStreamType(int streamType) {
        // ExoPlayer applies the stream type to the current playback at once.
        this.audioStreamType = streamType;
    }

    /**
     * Shows the video on the holder's surface while that surface exists; null detaches it.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        if (mediaPlayer != null) {
            if (holder == null) {
                mediaPlayer.setDisplay(null);
            } else if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    /**
     * The surface of the current holder was created or destroyed.
     */
    void onSurfaceChanged(SurfaceHolder holder, boolean available) {
        if (holder == surfaceHolder && mediaPlayer != null) {
            mediaPlayer.setDisplay(available ? holder : null);
        }
    }

    void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (pendingSeekMs != TIME_UNSET) {
            mediaPlayer.seekTo((int) pendingSeekMs);
            pendingSeekMs = TIME_UNSET;
        }
        notifyState(STATE_READY);
        if (audioDebugListener != null && mediaPlayer != null) {
            audioDebugListener.onAudioSessionId(mediaPlayer.getAudioSessionId());
        }
        if (playWhenReady && prepared && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            notifyState(STATE_ENDED);
        }
    }

    void onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return;
        }
        Log.w(TAG, "MediaPlayer error " + what + ", " + extra);
        prepared = false;
        mediaPlayer.reset();
        notifyState(STATE_IDLE);
    }

    void notifyState(int playbackState) {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
