/*
 * A video player screen that drives a SimpleExoPlayerView and its custom controls through
 * VideoPlayerService. onResume binds the service and registers a local receiver for video playback
 * actions. onServiceConnected stores the service, attaches its ExoPlayer to the view and syncs the
 * controls. onPause unbinds the service, cancels the one-second progress tick and unregisters the
 * receiver. Every control action checks for null first, because playerService is null outside the
 * bound window. Seek, volume, broadcast and progress handling live in helper classes that each
 * receive this fragment.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.util.ThemeUtils;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.music.player.util.Logger;

public class VideoPlayerFragment extends Fragment implements ServiceConnection, View.OnClickListener {

    private View rootView = null;

    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar durationBar = null;
    private LinearLayout controlLayout = null;
    private LinearLayout headerLayout = null;
    private SimpleExoPlayerView playerView;

    private ImageView playButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView pauseButton;
    private ImageView shuffleButton;
    private ImageView repeatButton;

    /**
     * Set in onServiceConnected and cleared in unbindPlayerService.
     */
    VideoPlayerService playerService;

    SeekBar volumeBar;

    final Handler handler = new Handler();
    /**
     * The single task that scheduleProgressUpdate posts and removes, so at most one tick is
     * pending on handler.
     */
    final Runnable progressRunnable = new ProgressRunnable(this);//creating delayed run for the SeekBar


    /**
     * The listeners are created when the fields are initialized, each holding this fragment.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new ProgressSeekListener(this);

    private BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);
    private SeekBar.OnSeekBarChangeListener volumeListener = new VolumeSeekListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_player_fragment, container, false);
        // The control widgets sit inside playerView's layout, so bindViews needs this field set
        // first.
        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.simple_exo_player_view);

        bindViews();
        return rootView;
    }

    private void bindViews() {
        controlLayout = (LinearLayout) playerView.findViewById(R.id.video_control_layout);
        headerLayout = (LinearLayout) playerView.findViewById(R.id.video_player_header_ui);

        nextButton = (ImageView) playerView.findViewById(R.id.next_btn);
        previousButton = (ImageView) playerView.findViewById(R.id.previous_btn);
        playButton = (ImageView) playerView.findViewById(R.id.play_btn);
        pauseButton = (ImageView) playerView.findViewById(R.id.pause_btn);
        shuffleButton = (ImageView) playerView.findViewById(R.id.shuffle_btn);
        repeatButton = (ImageView) playerView.findViewById(R.id.repeat_btn);
        currentTimeText = (TextView) playerView.findViewById(R.id.seekbar_duration_current_time);
        durationText = (TextView) playerView.findViewById(R.id.seekbar_duration_time);
        durationBar = (SeekBar) playerView.findViewById(R.id.seekbar_duration);
        // The volume bar is the only widget looked up in rootView instead of playerView.
        volumeBar = (SeekBar) rootView.findViewById(R.id.volume_bar);

        durationBar.setOnSeekBarChangeListener(progressListener);
        volumeBar.setOnSeekBarChangeListener(volumeListener);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        applyIconColors();
    }

    /**
     * ThemeUtils returns -1 when there is no theme color, which leaves the default tints in place.
     */
    public void applyIconColors() {
        int iconColor = ThemeUtils.getThemeColor(getActivity());
        if (iconColor != -1) {
            nextButton.setColorFilter(iconColor);
            previousButton.setColorFilter(iconColor);
            playButton.setColorFilter(iconColor);
            pauseButton.setColorFilter(iconColor);
            nextButton.setColorFilter(iconColor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuffle_btn:
                toggleShuffle();
                break;
            case R.id.repeat_btn:
                toggleRepeat();
                break;
            case R.id.previous_btn:
                playPrevious();
                break;
            case R.id.play_btn:
                play();
                break;
            case R.id.pause_btn:
                pausePlayback();
                break;
            case R.id.next_btn:
                playNext();
                break;
        }
    }

    private void toggleRepeat() {
        if (playerService != null) {
            // The service advances the mode itself and returns the new one, so the icon always
            // shows what the service chose.
            RepeatMode newRepeatMode = playerService.cycleRepeatMode();
            updateRepeatIcon(newRepeatMode);
        }
    }

    /**
     * Android delivers this only when the host activity handles configuration changes itself
     * instead of being recreated. Landscape hides the header and uses the video control
     * background; portrait restores both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int controlBackgroundColor = getResources().getColor(R.color.player_bottom_bg_color);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controlBackgroundColor = getResources().getColor(R.color.video_control_bg_color);
            headerLayout.setVisibility(View.GONE);
        } else {
            controlBackgroundColor = getResources().getColor(R.color.player_bottom_bg_color);
            headerLayout.setVisibility(View.VISIBLE);
        }
        controlLayout.setBackgroundColor(controlBackgroundColor);
    }

    private void updateRepeatIcon(RepeatMode repeatMode) {
        // The icon and the tint are set together for each mode, so that a mode has a distinct
        // image and a distinct color.
        switch (repeatMode) {
            case DONT_REPEAT:
                repeatButton.setImageResource(R.mipmap.player_rep_off_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
                break;
            case REPEAT_CURRENT:
                repeatButton.setImageResource(R.mipmap.player_rep_1_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.repeat_one_color));
                break;
            case REPEAT_ALL:
                repeatButton.setImageResource(R.mipmap.player_rep_all_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.repeat_all_color));
                break;
        }
    }

    private void toggleShuffle() {
        if (playerService != null) {
            boolean isShuffle = playerService.isShuffle();
            // The flag is read back from the service after being set, so the icon reflects the
            // service's actual state.
            playerService.setShuffle(!isShuffle);
            updateShuffleIcon(playerService.isShuffle());
        }
    }

    private void updateShuffleIcon(boolean isShuffle) {
        if (isShuffle) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.shuffle_ic_on_color));
        } else {
            shuffleButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
        }
    }

    private void playPrevious() {
        if (playerService != null) {
            playerService.playPrevious();
        }
    }

    private void playNext() {
        if (playerService != null) {
            playerService.playNext();
        }
    }

    private void pausePlayback() {
        if (playerService != null) {
            playerService.pause();
        }
    }

    private void play() {
        if (playerService != null) {
            playerService.play();
        }
    }

    final void updatePlayPauseButtons(boolean isPlaying) {
        // The play and pause buttons are set opposite to each other, so exactly one of them is
        // visible.
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log("VideoPlayerFragment", "onServiceConnected");
        // The cast assumes the binder came from VideoPlayerService. Syncing and the volume bar
        // both depend on this field being set here.
        playerService = ((PlayerServiceBinder) service).getService();
        syncPlaybackState();
        updateVolumeBar();
    }

    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // bind to the video playback service
        Intent bindIntent = new Intent(getActivity(), VideoPlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. This bind is paired with the
        // unbind in onPause.
        getActivity().bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding first nulls playerService, so a tick that still runs before removal skips the
        // service calls.
        unbindPlayerService();
        handler.removeCallbacks(progressRunnable);
        unregisterPlaybackReceiver();
    }

    public void unbindPlayerService() {
        try {
            // The finally block clears playerService even when unbindService throws because
            // nothing was bound.
            getActivity().unbindService(this);
        } catch (final IllegalArgumentException e) {
            // thrown when the service is not bound; ignored
            return;
        } finally {
            playerService = null;
        }
    }

    final void syncPlaybackState() {
        if (playerService != null) {
            MediaState mediaState = MediaState.getInstance(getActivity());

            CurrentVideo currentVideo = mediaState.getCurrentVideo();

            if (currentVideo != null) {
                // The activity title is set from the current video only when one exists.
                getActivity().setTitle(currentVideo.getTitle());
            }

            VideoPlayer videoPlayer = playerService.getPlayer();
            Logger.log("VideoPlayerFragment", "player: " + videoPlayer);
            if (videoPlayer != null) {
                playerView.setPlayer(videoPlayer.getExoPlayer());
            } else {
                // With no player to show, the hosting activity is finished.
                getActivity().finish();
            }

            long playbackDuration = playerService.getDuration();
            Logger.log("VideoPlayerFragment", "playbackDuration: " + playbackDuration);

            durationText.setText(TimeFormatter.format(playbackDuration));
            // The SeekBar max and progress both use int casts of the service's values, so the seek
            // scale matches getPosition.
            durationBar.setMax((int) playbackDuration);

            updatePlayPauseButtons(playerService.isPlaying());
            updateShuffleIcon(playerService.isShuffle());
            updateRepeatIcon(playerService.getRepeatMode());
            // This starts the repeating progress tick that keeps the time text and seek bar
            // moving.
            scheduleProgressUpdate();
        }
    }

    final void scheduleProgressUpdate() {
        if (playerService != null) {
            long position = playerService.getPosition();
            currentTimeText.setText(TimeFormatter.format(position));
            // As an example, a position of 65000 becomes the progress value 65000 against a max
            // taken from getDuration.
            durationBar.setProgress((int) position);
        }

        // One pending update at a time, however often the state is synced.
        handler.removeCallbacks(progressRunnable);
        // The tick reschedules itself every 1000 ms, even when no service is bound, until onPause
        // removes it.
        handler.postDelayed(progressRunnable, 1000);
    }

    private void registerPlaybackReceiver() {
        // registering listener for playback events
        IntentFilter playbackFilter = new IntentFilter();
        // These are the video actions that PlaybackReceiver is given. They arrive only through
        // LocalBroadcastManager, not system-wide broadcasts.
        playbackFilter.addAction("video_next_action");
        playbackFilter.addAction("video_previous_action");
        playbackFilter.addAction("video_pause_action");
        playbackFilter.addAction("video_play_action");
        playbackFilter.addAction("video_state_ready_action");
        playbackFilter.addAction("video_no_track_action");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(playbackReceiver, playbackFilter);
    }

    private void unregisterPlaybackReceiver() {
        if (playbackReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playbackReceiver);
    }

    protected void updateVolumeBar() {
        if (playerService != null) {
            int volume = playerService.getVolume();
            // A volume of -1 leaves the bar's current position unchanged.
            if (volume != -1) {
                volumeBar.setProgress(volume);
            }
        }
    }

    public void refreshDelayed() {
        // This uses a new Handler rather than the handler field, so removeCallbacks in onPause
        // does not affect this 100 ms post.
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 100);
    }
}
