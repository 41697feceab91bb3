/*
 * Drives the music playback screen. It inflates the controls, binds to PlayerService in onResume
 * and unbinds in onPause, and forwards button, seek bar and track list events to that service.
 * playerService is set only in onServiceConnected and cleared on unbind, so every call into it is
 * guarded by a null check. The screen learns of changes three ways: onServiceConnected calls
 * refreshUi, a local broadcast receiver listens for six player actions, and updateProgress posts
 * the progress runnable one second ahead. A pager with its indicator, a track list built from the
 * current playlist, and a 3D flip between the centre area and that list make up the rest of the
 * screen.
 */
package com.sollavex.media.music.player.ui.player;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.adapter.SongAdapter;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeUtils;
import com.sollavex.media.music.player.util.TimeFormatter;

public class MusicPlayerFragment extends Fragment
        implements ServiceConnection, View.OnClickListener {

    /**
     * Delay in milliseconds before hideRunnable runs. It is used once after onActivityCreated and
     * again after each volume button tap.
     */
    private static int HIDE_DELAY_MS = 3000;

    View rootView = null;
    private ViewPager viewPager = null;
    private PlayerPagerAdapter pagerAdapter = null;
    /**
     * Holds null before onServiceConnected and after unbindPlayerService, which is why each
     * control method checks it before use.
     */
    PlayerService playerService = null;
    private ImageView playButton = null;
    private ImageView pauseButton = null;
    private ImageView nextButton = null;
    private ImageView previousButton = null;
    private ImageView shuffleButton = null;
    private ImageView repeatButton = null;
    private ImageView volumeButton = null;
    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar progressBar = null;
    SeekBar volumeBar = null;
    private RelativeLayout centerArea = null;
    private RelativeLayout trackListArea = null;
    ListView trackListView;
    private SongAdapter trackAdapter;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * hideRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new HideControlsRunnable(this);
    /**
     * Carries the repeating position updates. onPause removes the pending one, so no update runs
     * while the fragment is paused.
     */
    final Handler progressHandler = new Handler();
    final Runnable progressRunnable = new MusicProgressRunnable(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener(this);
    private SeekBar.OnSeekBarChangeListener volumeListener = new VolumeChangeListener(this);

    private BroadcastReceiver stateReceiver = new PlayerStateReceiver(this);

    /**
     * flipTrackArea rebuilds both animators on every call. frontAnimator turns the outgoing area
     * edge-on and backAnimator turns the incoming area face-on; only frontAnimator is started in
     * this class.
     */
    ObjectAnimator frontAnimator = null;
    ObjectAnimator backAnimator = null;
    private Interpolator accelerateInterpolator
            = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator
            = new DecelerateInterpolator();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.music_player_fragment,
                container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.player_view_paper);
        nextButton = (ImageView) rootView.findViewById(R.id.next_btn);
        previousButton = (ImageView) rootView.findViewById(R.id.previous_btn);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        pauseButton = (ImageView) rootView.findViewById(R.id.pause_btn);
        shuffleButton = (ImageView) rootView.findViewById(R.id.shuffle_btn);
        repeatButton = (ImageView) rootView.findViewById(R.id.repeat_btn);
        currentTimeText = (TextView) rootView
                .findViewById(R.id.seekbar_duration_current_time);
        durationText = (TextView) rootView
                .findViewById(R.id.seekbar_duration_time);
        progressBar = (SeekBar) rootView.findViewById(R.id.seekbar_duration);
        volumeBar = (SeekBar) rootView.findViewById(R.id.volume_bar);
        volumeButton = (ImageView) rootView.findViewById(R.id.volume_btn);
        centerArea = (RelativeLayout) rootView.findViewById(R.id.player_center_area);
        trackListArea = (RelativeLayout) rootView.findViewById(R.id.player_track_list_area);
        trackListView = (ListView) rootView.findViewById(R.id.player_track_listview);
        trackListView.setOnItemClickListener(new TrackClickListener(this));

        // The track list starts turned -90 degrees about its vertical axis, edge-on and so unseen.
        // flipTrackArea animates from that same -90 when it shows the tracks.
        trackListArea.setRotationY(-90);

        progressBar.setOnSeekBarChangeListener(seekListener);
        volumeBar.setOnSeekBarChangeListener(volumeListener);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);

        // setupViewPager looks up the page indicator inside rootView, so rootView must already be
        // assigned.
        setupViewPager();
        updateButtonColors();

        return rootView;
    }

    /**
     * Update button color based on theme
     */
    public void updateButtonColors() {
        // A result of -1 means no theme colour, and the icons are then left untinted. Shuffle and
        // repeat take their tint from their own update methods, and the volume button gets none
        // here.
        int color = ThemeUtils.getThemeColor(getActivity());
        if (color != -1) {
            nextButton.setColorFilter(color);
            previousButton.setColorFilter(color);
            playButton.setColorFilter(color);
            pauseButton.setColorFilter(color);
            nextButton.setColorFilter(color);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("MusicPlayerFragment", "onActivityCreated");
        // Starts the first hide countdown. onDestroy removes it if it is still pending.
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    /**
     * Load the current tracks into the track list.
     */
    private void loadTracks() {
        // Copies the playlist into an in-memory MatrixCursor, so SongAdapter can take a cursor
        // just as it would from a MediaStore query.
        CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
        String[] columns = new String[]{
                MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.TITLE, // 1
                MediaStore.Audio.Media.ALBUM, // 2
                MediaStore.Audio.Media.ALBUM_ID, // 3
                MediaStore.Audio.Media.ARTIST, // 4
                MediaStore.Audio.Media.DATA, // 5
                MediaStore.Audio.Media.DURATION, // 6
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < currentMedia.getPlaylist().size(); i++) {
            CurrentSong song = currentMedia.getPlaylist().get(i);
            // Each row follows the column order above, and numbers become strings by
            // concatenation. For example, a song with id 42 and duration 215000 gives a row whose
            // first value is "42" and last value is "215000".
            cursor.addRow(new String[]{
                    song.getId() + "", song.getTitle(),
                    song.getAlbum(), song.getAlbumId() + "",
                    song.getArtist(), song.getPath(),
                    song.getDuration() + ""});
        }
        if (currentMedia != null) {
            trackAdapter = new SongAdapter(
                    getActivity(),
                    cursor,
                    0);
            // loadTracks is called from onResume, so a fresh cursor and adapter replace the old
            // ones each time the screen resumes.
            trackListView.setAdapter(trackAdapter);
        }
    }

    /**
     * Setup the player view pager and its page indicator.
     */
    private void setupViewPager() {
        // The pages are placed in the activity's fragment manager, not in this fragment's child
        // manager.
        pagerAdapter = new PlayerPagerAdapter(getActivity()
                .getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator)
                rootView.findViewById(R.id.page_indicator);
        // The indicator is attached to the pager before its page-change listener is set, and page
        // changes are observed through the indicator.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(
                new MusicPageChangeListener(this));
    }

    /**
     * Update the volume bar from the player service.
     */
    protected void syncVolume() {
        if (playerService != null) {
            int volume = playerService.getVolumePercent();
            // A result of -1 leaves the bar unchanged. Any other value becomes the bar's progress
            // as it is.
            if (volume != -1) {
                volumeBar.setProgress(volume);
            }
        }
    }

    /**
     * Posts a refresh task after a short delay.
     */
    public void scheduleRefresh() {
        // The Handler is created on the calling thread and is not stored, so nothing in this class
        // can remove the post. MusicDelayedRefreshRunnable runs 100 ms later.
        new Handler().postDelayed(
                new MusicDelayedRefreshRunnable(this), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("MusicPlayerFragment", "onResume");
        Intent intent = new Intent(getActivity(), PlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
        // onServiceConnected, so playerService is still null for the rest of onResume.
        getActivity().bindService(
                intent, this, Context.BIND_AUTO_CREATE);
        registerStateReceiver();
        // Needs no service, because it reads only CurrentMedia.
        loadTracks();
        Analytics.trackScreen(getString(R.string.ga_playing_screen));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("MusicPlayerFragment", "onDestroy");
        // Only the hide task is removed here, because onPause has already stopped the progress
        // updates.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MusicPlayerFragment", "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("MusicPlayerFragment", "onPause");
        // Unbinding clears playerService, so taps between onPause and the next connection do
        // nothing.
        unbindPlayerService();
        progressHandler.removeCallbacks(progressRunnable);
        unregisterStateReceiver();
    }

    public void unbindPlayerService() {
        // unbindService throws IllegalArgumentException when this connection is not bound, for
        // example on a second call. The exception is ignored, and playerService is cleared in
        // every case.
        try {
            getActivity().unbindService(this);
        } catch (IllegalArgumentException ex) {
            // Ignore
        } finally {
            playerService = null;
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast to PlayerBinder requires a binder from a service in this process. refreshUi
        // then redraws the whole screen and starts progress updates, and syncVolume copies the
        // volume.
        playerService = ((PlayerBinder) service).getService();
        Logger.log("MusicPlayerFragment", "onServiceConnected mPlayerService: " + playerService);
        refreshUi();
        syncVolume();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onClick(View button) {
        // Each click listener is set in onCreateView, and any id not listed here is ignored.
        switch (button.getId()) {
            case R.id.next_btn:
                playNext();
                break;
            case R.id.previous_btn:
                playPrevious();
                break;
            case R.id.play_btn:
                startPlayback();
                break;
            case R.id.pause_btn:
                pausePlayback();
                break;
            case R.id.shuffle_btn:
                toggleShuffle();
                break;
            case R.id.repeat_btn:
                onRepeatClick();
                break;
            case R.id.volume_btn:
                // Removing the pending hideRunnable before posting it again restarts the
                // countdown, so it runs 3000 ms after the latest tap rather than the first.
                volumeBar.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
                break;
        }
    }

    /**
     * On repeat button clicks, update button icons and
     * repeat modes.
     */
    private void onRepeatClick() {
        if (playerService != null) {
            // The service chooses the following mode and returns it, and the icon shows that
            // returned mode.
            RepeatMode repeatMode = playerService.nextRepeatMode();
            updateRepeatButton(repeatMode);
        }
    }

    /**
     * Update button icons based on repeat modes.
     */
    private void updateRepeatButton(RepeatMode repeatMode) {
        // Each mode sets both an icon and a tint. A mode not listed leaves the button as it was.
        switch (repeatMode) {
            case DONT_REPEAT:
                repeatButton
                        .setImageResource(
                                R.mipmap.player_rep_off_ic);
                repeatButton.setColorFilter(
                        getResources().getColor(
                                R.color.button_ic_default_color));
                break;
            case REPEAT_CURRENT:
                repeatButton
                        .setImageResource(
                                R.mipmap.player_rep_1_ic);
                repeatButton.setColorFilter(
                        getResources().getColor(
                                R.color.repeat_one_color));
                break;
            case REPEAT_ALL:
                repeatButton
                        .setImageResource(
                                R.mipmap.player_rep_all_ic);
                repeatButton.setColorFilter(
                        getResources().getColor(
                                R.color.repeat_all_color));
                break;
        }
    }

    /**
     * Called when shuffle button is clicked.
     */
    private void toggleShuffle() {
        if (playerService != null) {
            boolean shuffle = playerService.isShuffle();
            playerService.setShuffle(!shuffle);
            // The flag is read back after setting it, so the button shows whatever state the
            // service actually reports.
            shuffle = playerService.isShuffle();
            updateShuffleButton(shuffle);
        }
    }

    private void updateShuffleButton(boolean shuffle) {
        if (shuffle) {
            shuffleButton.setColorFilter(
                    getResources().getColor(
                            R.color.shuffle_ic_on_color));
        } else {
            shuffleButton.setColorFilter(
                    getResources().getColor(
                            R.color.button_ic_default_color));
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

    private void startPlayback() {
        if (playerService != null) {
            playerService.play();
        }
    }

    /**
     * Update view of play or paused button.
     */
    final void updatePlayPauseButtons(boolean playing) {
        // Exactly one of the two buttons is visible: pause while playing, play otherwise.
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    final void refreshUi() {
        // Does nothing until the service is bound. The title comes from CurrentMedia, not from the
        // service.
        if (playerService != null) {
            CurrentSong currentSong
                    = CurrentMedia.getInstance(getActivity()).getCurrentSong();
            if (currentSong != null) {
                getActivity().setTitle(currentSong.getTitle());
            }
            final long duration = playerService.getDuration();

            durationText.setText(TimeFormatter.format(duration));
            // The duration is cast to int for the bar's max, and updateProgress casts positions
            // the same way, so both share one unit. For example, with a max of 215000, a position
            // of 60000 puts the thumb about 28% along.
            progressBar.setMax((int) duration);
            updatePlayPauseButtons(playerService.isPlaying());
            updateShuffleButton(playerService.isShuffle());
            updateRepeatButton(playerService.getRepeatMode());
            // This also reposts progressRunnable for 1000 ms later, in place of a pending one.
            // onPause removes it.
            updateProgress();

            // Only the page currently shown is refreshed.
            if (pagerAdapter != null) {
                if (pagerAdapter.getCurrentPage() != null) {
                    pagerAdapter.getCurrentPage()
                            .refresh();
                }
            }
            if (trackAdapter != null) {
                // Redraws the rows from the existing cursor; only loadTracks rebuilds the cursor.
                trackAdapter.notifyDataSetChanged();
            }
        }
    }

    final void updateProgress() {
        // When the service is unbound, the texts and bar stay as they are, but the next update is
        // still scheduled.
        if (playerService != null) {
            final long progress = playerService.getPosition();
            currentTimeText.setText(TimeFormatter.format(progress));
            progressBar.setProgress((int) progress);
        }
        // One pending update at a time, however often the UI is refreshed.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 1000);
    }

    private void registerStateReceiver() {
        // The six actions are received through LocalBroadcastManager, so only broadcasts sent
        // inside this app arrive. onResume registers the receiver and onPause unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("next_action");
        intentFilter.addAction("previous_action");
        intentFilter.addAction("pause_action");
        intentFilter.addAction("play_action");
        intentFilter.addAction("no_track_action");
        intentFilter.addAction("state_ready_action");

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterStateReceiver() {
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Flip between showing track list and cover art and
     * player controls.
     */
    public void flipTrackArea(boolean showTracks) {
        RelativeLayout visibleView, invisibleView;

        // Showing tracks turns the centre area from 0 to 90 degrees and then the track list from
        // -90 to 0. Hiding them turns the track list from 0 to -90 and then the centre area from
        // 90 to 0.
        if (showTracks) {
            visibleView = trackListArea;
            invisibleView = centerArea;
        } else {
            visibleView = centerArea;
            invisibleView = trackListArea;
        }

        if (showTracks) {
            frontAnimator = ObjectAnimator.ofFloat(invisibleView,
                    "rotationY", 0f, 90f);
            frontAnimator.setDuration(500);
            // The outgoing half accelerates and the incoming half decelerates, so the turn is
            // fastest at the edge-on point where the two 500 ms halves meet.
            frontAnimator.setInterpolator(accelerateInterpolator);
            backAnimator = ObjectAnimator.ofFloat(visibleView,
                    "rotationY", -90f, 0f);
            backAnimator.setDuration(500);
            backAnimator.setInterpolator(decelerateInterpolator);
        } else {
            frontAnimator = ObjectAnimator.ofFloat(invisibleView,
                    "rotationY", 0f, -90f);
            frontAnimator.setDuration(500);
            frontAnimator.setInterpolator(accelerateInterpolator);
            backAnimator = ObjectAnimator.ofFloat(visibleView,
                    "rotationY", 90f, 0f);
            backAnimator.setDuration(500);
            backAnimator.setInterpolator(decelerateInterpolator);
        }
        // A new listener is added to each newly built frontAnimator, and it receives both views
        // and the direction.
        frontAnimator.addListener(
                new FlipAnimatorListener(this, invisibleView,
                        visibleView, showTracks));
        frontAnimator.start();
    }

    /**
     * progress is in the same unit as the bar's max, which comes from getDuration. refreshUi
     * redraws at once and reposts the progress update, so the display does not wait up to a
     * second.
     */
    void seekTo(int progress) {
        if (playerService != null) {
            playerService.seekTo(progress);
            refreshUi();
        }
    }

}
