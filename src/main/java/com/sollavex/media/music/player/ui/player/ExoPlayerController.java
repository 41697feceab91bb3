/*
 * Adapts an ExoPlayer SimpleExoPlayer to the MediaPlayerWrapper interface. The constructor builds
 * the player once, using an adaptive track selector, and attaches PlayerEventListener and
 * AudioDebugListener, each given this controller. load hands off to prepare, which turns a URL
 * into an ExtractorMediaSource and prepares the player with it. play and pause only set
 * play-when-ready; they do not reload the source. Every call checks the player for null, and
 * position and duration values of zero or less come back as 0.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Player class.
 */
public class ExoPlayerController implements MediaPlayerWrapper {

    /**
     * Created in the constructor through initPlayer.
     */
    protected SimpleExoPlayer player;
    /**
     * Package-visible and set only through setCallback.
     */
    PlaybackListener playbackCallback;

    private Context context;

    public ExoPlayerController(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        // The null guard means repeated calls build the player and attach listeners only once.
        if (player == null) {
            // Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // The adaptive selection factory picks tracks using the bandwidth measured by this
            // meter.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Create the player
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            attachListeners();
        }
    }

    private void attachListeners() {
        // Both listeners get this controller, so they can reach its fields and methods.
        player.addListener(new PlayerEventListener(this));

        player.setAudioDebugListener(new AudioDebugListener(this));
    }

    /**
     * Each call builds a fresh data-source factory and media source for the URL. The user agent
     * comes from Util.getUserAgent with the package name. The two trailing nulls are
     * ExtractorMediaSource's optional event handler and listener.
     */
    public void prepare(String url) {
        // Measures bandwidth during playback. Can be null if not required.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "com.sollavex.media.music.player"), bandwidthMeter);
        //Produces Extractor instances for parsing the media data.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        MediaSource audioSource = new ExtractorMediaSource(Uri.parse(url),
                factory,
                extractorsFactory, null, null);
        // The source is built even without a player, and is simply dropped in that case.
        if (player != null) {
            player.prepare(audioSource);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void load(String url) {
        prepare(url);
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            // This reports the play-when-ready intent, not whether audio is being heard. So it
            // returns true while the player is buffering.
            return player.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public long getPosition() {
        if (player != null) {
            long position = player.getCurrentPosition();

            // A position of zero or less is reported as 0.
            if (position > 0) {
                return position;
            }
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            long duration = player.getDuration();

            // ExoPlayer reports an unknown duration as a negative constant, which this method
            // returns as 0.
            if (duration > 0) {
                return duration;
            }
        }
        return 0;
    }

    @Override
    public void seekTo(int progress) {
        if (player != null) {
            // The int progress is widened to a long position in milliseconds for ExoPlayer.
            player.seekTo(progress);
        }
    }

    @Override
    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        // With no player there is no audio session, so the method returns 0.
        return 0;
    }

    @Override
    public void setStreamType(int streamType) {
        if (player != null) {
            player.setAudioStreamType(streamType);
        }
    }

    @Override
    public void setCallback(PlaybackListener callback) {
        this.playbackCallback = callback;
    }
}
