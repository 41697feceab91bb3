/*
 * Robolectric tests for music playback: the PlayerService, its foreground notification, the player
 * screen, the mini player, the CurrentMedia queue rules, audio focus, volume conversion and time
 * formatting. Most tests follow the same path. Songs are added, then queued in CurrentMedia from a
 * MediaStore query sorted by title. The service is started with a "start_play_position" index, and
 * the test acts through broadcasts, notification buttons or screen views. Between steps, the main
 * looper and AppHost are idled so that posted and delayed work runs before each assertion.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavex.media.music.player.AppTest;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.MediaFragment;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.util.TimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * app, addSongs, waitFor, finishTasks, pending, startMain and loadedList are not declared here, so
 * they come from AppTest.
 */
public class MusicPlaybackTest extends AppTest {

    /** Scans the songs, queues them by title and starts PlayerService at position. */
    private PlayerService play(int position, String... titles) throws Exception {
        addSongs(titles);
        // Sorting by "title" makes the position an index into alphabetical order, so play(1, "A",
        // "B", "C") starts on "B".
        CurrentMedia.getInstance(app).setCursor(app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title"));
        return start(position);
    }

    private PlayerService start(int position) {
        // Both player services are created through AppHost before the start intent is sent.
        PlayerService service = AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        app.startService(new Intent(app, PlayerService.class).putExtra("start_play_position", position));
        // The notification task reads the queue and the MediaStore on its own thread.
        assertTrue(waitFor(() -> shadowOf(service).getLastForegroundNotification() != null));
        return service;
    }

    private String title() {
        CurrentSong song = CurrentMedia.getInstance(app).getCurrentSong();
        // Returns null when no song is current, which the tests use to detect that the queue has
        // ended.
        return song == null ? null : song.getTitle();
    }

    private static void idleFor(long ms) {
        // Advancing the looper clock makes delayed runnables fire, such as the end of a track.
        // AppHost.idle then runs whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private void send(String action) {
        // The broadcast goes through LocalBroadcastManager, so only receivers in this process get
        // it. Idling afterwards lets the service act before the next check.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        AppHost.idle();
    }

    private int volume() {
        // Returns the stream index in volume steps, not a percentage.
        return app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void serviceStartsAtPositionAdvancesAndObeysBroadcasts() throws Exception {
        PlayerService service = play(1, "A", "B", "C");
        assertEquals("B", title());
        assertTrue(service.isPlaying());
        // The player screen shows "0:01" for these songs, so 1100 ms passes the end of "B" and
        // playback moves on to "C".
        idleFor(1100);
        assertEquals("C", title());
        send("previous_action_external");
        assertEquals("B", title());
        send("next_action_external");
        assertEquals("C", title());
        send("pause_action_external");
        assertFalse(service.isPlaying());
        send("play_action_external");
        assertTrue(service.isPlaying());
        // The timer action pauses playback just as the external pause action does.
        send("TIMER_PAUSE_MUSIC_ACTION");
        assertFalse(service.isPlaying());
        // Repeat modes cycle from the starting mode to REPEAT_CURRENT and then to REPEAT_ALL, so
        // the second call returns REPEAT_ALL.
        service.nextRepeatMode();
        assertEquals(RepeatMode.REPEAT_ALL, service.nextRepeatMode());
        send("play_action_external");
        // With REPEAT_ALL, the end of the last song "C" wraps the queue back to "A".
        idleFor(1100);
        assertEquals("A", title());
    }

    private View notificationView(PlayerService service, Notification old) {
        // Passing null as old waits for any notification. Passing a notification waits for a
        // rebuilt one. Its RemoteViews are then inflated into a real view so that text can be read
        // and buttons clicked.
        assertTrue(waitFor(() -> shadowOf(service).getLastForegroundNotification() != old));
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void notificationButtonsControlTheService() throws Exception {
        PlayerService service = play(0, "A", "B");
        View view = notificationView(service, null);
        assertEquals("A", text(view, R.id.title_tv));
        // These songs carry no artist, so the notification shows the "<unknown>" text.
        assertEquals("<unknown>", text(view, R.id.artist_tv));
        // This notification is kept so the next wait can tell when a new one replaces it after the
        // pause.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        click(view, R.id.notification_pause_btn);
        assertFalse(service.isPlaying());
        view = notificationView(service, shown);
        assertEquals(GONE, shown(view, R.id.notification_pause_btn));
        click(view, R.id.notification_play_btn);
        assertTrue(service.isPlaying());
        click(view, R.id.notification_next_btn);
        assertEquals("B", title());
        // The delete button both pauses playback and leaves the foreground state.
        click(view, R.id.notification_delete_btn);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Quick Next taps from the second-to-last song end the queue: no notification comes back.
        service.playPrevious();
        service.playNext();
        service.playNext();
        // Background notification tasks are drained here, so any notification posted by the three
        // steps above would appear before the checks.
        finishTasks();
        AppHost.idle();
        assertNull(title());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void playerScreenShowsAndControlsPlayback() throws Exception {
        PlayerService service = play(0, "A", "B", "C");
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        AppHost.idle();
        View bar = activity.getSupportActionBar().getCustomView();
        View screen = activity.findViewById(R.id.player_center_area).getRootView();
        assertEquals("A", text(bar, R.id.player_title_tv));
        // Both labels come from TimeFormatter: a song of about one second shows "0:01", and the
        // start position shows "0:00".
        assertEquals("0:01", text(screen, R.id.seekbar_duration_time));
        assertEquals("0:00", text(screen, R.id.seekbar_duration_current_time));
        click(screen, R.id.pause_btn);
        assertFalse(service.isPlaying());
        assertEquals(GONE, shown(screen, R.id.pause_btn));
        click(screen, R.id.play_btn);
        assertEquals(GONE, shown(screen, R.id.play_btn));
        click(screen, R.id.pause_btn);

        SeekBar progress = (SeekBar) screen.findViewById(R.id.seekbar_duration);
        // Calling the listener with fromUser true simulates a drag. The test expects it to seek
        // the service to exactly 500 ms.
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 500, true);
        AppHost.idle();
        assertEquals(500, service.getPosition());
        SeekBar volumeBar = (SeekBar) screen.findViewById(R.id.volume_bar);
        shadowOf(volumeBar).getOnSeekBarChangeListener().onProgressChanged(volumeBar, 50, true);
        // Robolectric's audio shadow has a default maximum of 15 steps, so 50 percent is 7.5
        // steps, truncated to 7.
        assertEquals(7, volume());
        idleFor(3000);
        // The volume bar hides itself after 3 seconds without use.
        assertEquals(INVISIBLE, volumeBar.getVisibility());
        click(screen, R.id.volume_btn);
        assertEquals(VISIBLE, volumeBar.getVisibility());
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idleFor(3000);
        // The expected 20 percent is 3 of 15 steps. The bar thus shows the stream volume set just
        // before the key press, and it hides again after the 3 seconds.
        assertEquals(20, volumeBar.getProgress());
        assertEquals(INVISIBLE, volumeBar.getVisibility());

        click(bar, R.id.music_list_btn);
        // Swapping to the track list needs a second of looper time before the visibility checks.
        idleFor(1000);
        assertEquals(VISIBLE, shown(screen, R.id.player_track_list_area));
        assertEquals(GONE, shown(screen, R.id.player_center_area));
        ((ListView) screen.findViewById(R.id.player_track_listview)).performItemClick(null, 1, 0);
        AppHost.idle();
        assertEquals("B", text(bar, R.id.player_title_tv));
        click(screen, R.id.next_btn);
        assertEquals("C", title());
        click(screen, R.id.previous_btn);
        assertEquals("B", title());
        // After several track changes, exactly one progress update is queued, so reposting
        // replaces it rather than stacking copies.
        assertEquals(1, pending(((MusicPlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.music_player_fragment)).progressRunnable));

        click(screen, R.id.shuffle_btn);
        assertTrue(service.isShuffle());
        // Shuffle on is shown by tinting the icon with shuffle_ic_on_color in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.shuffle_ic_on_color),
                PorterDuff.Mode.SRC_ATOP), ((ImageView) screen.findViewById(R.id.shuffle_btn)).getColorFilter());
        // From the starting mode, one tap reaches REPEAT_CURRENT, which uses the player_rep_1_ic
        // icon.
        click(screen, R.id.repeat_btn);
        assertEquals(RepeatMode.REPEAT_CURRENT, service.getRepeatMode());
        assertEquals(R.mipmap.player_rep_1_ic,
                shadowOf(((ImageView) screen.findViewById(R.id.repeat_btn)).getDrawable()).getCreatedFromResId());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.player_view_paper);
        ViewGroup dots = (ViewGroup) screen.findViewById(R.id.pager_indicator_container);
        // Tapping the third indicator dot selects page 2 of the pager and switches that dot's
        // image. The header is hidden on that page.
        dots.getChildAt(2).performClick();
        AppHost.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.indicator_selected,
                shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(GONE, shown(screen, R.id.player_header_ui));
        click(bar, R.id.back_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coverArtShowsArtAndTogglesFavorite() throws Exception {
        play(0, "A");
        CurrentSong song = CurrentMedia.getInstance(app).getCurrentSong();
        File art = new File(app.getCacheDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // A 3-by-2 image is written so that the width check below proves the drawable was
            // decoded from this file.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        song.setAlbumArt(art.getPath());
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        MusicPlayerActivity activity = controller.get();
        AppHost.idle();
        View page = activity.findViewById(R.id.love_btn).getRootView();
        assertEquals(3, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.album_art_img)).getDrawable())
                .getBitmap().getWidth());
        // Each tap toggles the song's favorite state in PlaylistDao and retints the button. Three
        // taps end with the song in favorites.
        click(page, R.id.love_btn);
        assertTrue(PlaylistDao.isFavorite(app, song.getId()));
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.button_ic_selected_default_color),
                PorterDuff.Mode.SRC_ATOP), ((ImageView) page.findViewById(R.id.love_btn)).getColorFilter());
        click(page, R.id.love_btn);
        assertFalse(PlaylistDao.isFavorite(app, song.getId()));
        click(page, R.id.love_btn);
        assertTrue(PlaylistDao.isFavorite(app, song.getId()));
        click(page, R.id.add_playlist_btn);
        assertTrue(waitFor(() -> ((ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.add_playlist_listview)).getCount() == 2)); // "New playlist", Favorites
        // After a rotation the restored page still follows the player's state.
        activity = controller.recreate().get();
        AppHost.idle();
        page = activity.findViewById(R.id.love_btn).getRootView();
        // The favorite is removed behind the page's back. The "play_action" broadcast must make
        // the recreated page re-read it and show the default tint.
        PlaylistDao.removeFromFavorites(app, song.getId());
        send("play_action");
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.button_ic_default_color),
                PorterDuff.Mode.SRC_ATOP), ((ImageView) page.findViewById(R.id.love_btn)).getColorFilter());
    }

    @Test
    public void miniPlayerFollowsAndControlsTheMusicService() throws Exception {
        addSongs("A", "B");
        PlayerService service = AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppHost.idle();
        View mini = activity.findViewById(R.id.mini_player_fragment);
        // The mini player stays hidden until something plays.
        assertEquals(GONE, mini.getVisibility());
        loadedList(activity, MediaFragment.class).performItemClick(null, 1, 0);
        AppHost.idle();
        // This consumes the player activity started by the tap, so the later check sees only the
        // launch from the info area.
        shadowOf(activity).getNextStartedActivity();
        // Pausing and resuming the main screen makes the mini player refresh and appear.
        controller.pause().resume();
        AppHost.idle();
        assertEquals(VISIBLE, mini.getVisibility());
        assertEquals("A", text(mini, R.id.title_tv));
        click(mini, R.id.mini_pause_btn);
        assertFalse(service.isPlaying());
        assertEquals(VISIBLE, shown(mini, R.id.mini_play_btn));
        click(mini, R.id.mini_play_btn);
        assertTrue(service.isPlaying());
        click(mini, R.id.mini_next_btn);
        assertEquals("B", text(mini, R.id.title_tv));
        click(mini, R.id.mini_player_info_layout);
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queueStepsFollowShuffleAndRepeatModes() {
        CurrentMedia media = CurrentMedia.getInstance(app);
        // A cursor holding only a title column is enough to build a queue without MediaStore.
        MatrixCursor rows = new MatrixCursor(new String[]{"title"});
        rows.addRow(new Object[]{"A"});
        rows.addRow(new Object[]{"B"});
        rows.addRow(new Object[]{"C"});
        media.setCursor(rows);
        List<CurrentSong> queue = media.getPlaylist();
        media.setCurrentSong(queue.get(1));
        assertSame(queue.get(2), media.getNextSong());
        assertSame(queue.get(0), media.getPreviousSong());
        media.setCurrentSong(queue.get(2));
        // With DONT_REPEAT, the last song has no next song and the first has no previous one.
        assertNull(media.getNextSong());
        media.setRepeatMode(RepeatMode.REPEAT_ALL);
        assertSame(queue.get(0), media.getNextSong());
        media.setCurrentSong(queue.get(0));
        assertSame(queue.get(2), media.getPreviousSong());
        media.setRepeatMode(RepeatMode.DONT_REPEAT);
        assertNull(media.getPreviousSong());
        media.setRepeatMode(RepeatMode.REPEAT_CURRENT);
        // REPEAT_CURRENT makes next and previous both return the current song.
        assertSame(queue.get(0), media.getNextSong());
        assertSame(queue.get(0), media.getPreviousSong());
        media.setRepeatMode(RepeatMode.DONT_REPEAT);
        media.setShuffle(true);
        Set<CurrentSong> picked = new HashSet<>();
        // getNextSong does not change the current song, so all 60 draws are taken from "A". The
        // set must be exactly {B, C}: shuffle never picks the current song, and both other songs
        // show up.
        for (int i = 0; i < 60; i++) {
            picked.add(media.getNextSong());
        }
        assertEquals(new HashSet<>(queue.subList(1, 3)), picked);
    }

    @Test
    public void focusLossPausesAndOnlyTransientLossResumes() throws Exception {
        PlayerService service = play(0, "A");
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // A loss that allows ducking keeps playback going.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        // After a permanent loss, a later gain does not resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
        // The service is already paused here, so a transient loss did not pause it. A later gain
        // must therefore leave it paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
        // When the focus request fails, play() does not start playback.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        service.play();
        assertFalse(service.isPlaying());
        service.onDestroy();
        // On destroy, the service abandons focus with the same listener it registered.
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void emptyPathIsSkippedAndTheQueueEndStops() {
        AppHost.addAudio(app, "/music/B.wav", "B", null, null, 1000);
        MatrixCursor rows = new MatrixCursor(new String[]{"title", "_data"});
        // The first row has an empty path, so starting at position 0 skips it and lands on "B".
        rows.addRow(new Object[]{"A", ""});
        rows.addRow(new Object[]{"B", "/music/B.wav"});
        CurrentMedia.getInstance(app).setCursor(rows);
        PlayerService service = start(0);
        assertEquals("B", title());
        idleFor(1100);
        // "B" is the last playable song and ends within 1100 ms, so the current song becomes null
        // and the foreground state stops.
        assertNull(title());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void notificationShowsPauseWhilePlayingAndNextOnlyWithANextSong() {
        CurrentSong song = new CurrentSong(1, "A", "X", null, 0, "/a.wav", 1000);
        for (boolean playing : new boolean[]{true, false}) {
            // The same flag is passed for both boolean arguments. The next button is always
            // visible, but it gets a click listener only when they are true.
            View view = new PlayerNotification(app, song, null, playing, playing).contentView
                    .apply(app, new FrameLayout(app));
            assertEquals(playing ? VISIBLE : GONE, shown(view, R.id.notification_pause_btn));
            assertEquals(playing ? GONE : VISIBLE, shown(view, R.id.notification_play_btn));
            assertEquals(VISIBLE, shown(view, R.id.notification_next_btn));
            assertEquals(playing, view.findViewById(R.id.notification_next_btn).hasOnClickListeners());
        }
    }

    @Test
    public void volumePercentConvertsToStreamSteps() {
        PlayerService service = AppHost.service(PlayerService.class);
        service.setVolumePercent(50);
        assertEquals(7, volume());
        // Reading back 7 steps gives 7 × 100 / 15 = 46.67, truncated to 46.
        assertEquals(46, service.getVolumePercent());
        service.setVolumePercent(0);
        assertEquals(0, volume());
        shadowOf(app.getSystemService(AudioManager.class)).setStreamMaxVolume(0);
        // With a maximum of zero steps, the percentage is reported as -1 rather than divided.
        assertEquals(-1, service.getVolumePercent());
    }

    @Test
    public void timesFormatAsMinutesOrHours() {
        // Partial seconds are dropped, so 999 ms shows "0:00" and 3599999 ms shows "59:59". From
        // 3600000 ms the format gains an hour field.
        assertEquals("0:00", TimeFormatter.format(999));
        assertEquals("1:05", TimeFormatter.format(65000));
        assertEquals("59:59", TimeFormatter.format(3599999));
        assertEquals("1:00:00", TimeFormatter.format(3600000));
    }
}
