/*
 * Robolectric tests for video playback: the VideoPlayerService and its notification, the video
 * player screen, the mini player, the MediaState queue rules, and the switch between music and
 * video. videos() inserts three five-second videos, loads them into MediaState in title order and
 * starts recording the service's local broadcasts. play() then starts the queue at an index by
 * calling onStartCommand directly. Helpers advance looper time so that track ends fire, and they
 * re-inflate the latest notification to press its buttons.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.sollavex.media.music.player.AppTest;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.VideoFragment;
import com.sollavex.media.music.player.ui.media.holder.VideoItemViewHolder;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlaybackTest extends AppTest {

    /**
     * Video broadcasts are recorded in arrival order, so the exact event sequence can be asserted.
     */
    private final List<String> actions = new ArrayList<>();

    /**
     * Alpha, Beta, Gamma (5 s each) in MediaState, the services created, broadcasts recorded.
     */
    private VideoPlayerService videos() {
        for (String title : new String[]{"Gamma", "Alpha", "Beta"}) {
            // The videos are inserted out of order, so only the title sort below yields the queue
            // Alpha, Beta, Gamma.
            AppHost.addVideo(app, "/v/" + title + ".mp4", title, "Al", 5000);
        }
        AppHost.service(PlayerService.class);
        MediaState.getInstance(app).setCursor(app.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title"));
        IntentFilter filter = new IntentFilter();
        // The receiver listens for video_next_action, video_previous_action,
        // video_state_ready_action and video_no_track_action.
        for (String a : new String[]{"next", "previous", "state_ready", "no_track"}) {
            filter.addAction("video_" + a + "_action");
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        return AppHost.service(VideoPlayerService.class);
    }

    private static VideoPlayerService play(VideoPlayerService service, int position) {
        // onStartCommand is called directly instead of startService, with flags 0 and start id 1.
        service.onStartCommand(new Intent().putExtra("start_play_position", position), 0, 1);
        AppHost.idle();
        return service;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.idle();
    }

    private static String title(VideoPlayerService service) {
        return service.getCurrentVideo().getTitle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void drag(View root, int id, int progress) {
        SeekBar bar = (SeekBar) root.findViewById(id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        AppHost.idle();
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name relative to the package, such as ".ui.player.VideoPlayerActivity",
        // or null if nothing was started. Each call consumes one started intent.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private static ListView videoList(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        return loadedList(activity, VideoFragment.class);
    }

    private static View mini(MainActivity activity) {
        return ((MiniPlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mini_player_fragment)).rootView;
    }

    private static int icon(ListView list, int row) {
        // A fresh row view is built through the adapter so that its holder's playing icon can be
        // read.
        View view = list.getAdapter().getView(row, null, list);
        return ((VideoItemViewHolder) view.getTag()).getPlayingIcon().getVisibility();
    }

    /**
     * Clicks a button of the latest foreground notification once it is visible.
     */
    private static void press(VideoPlayerService service, int id) {
        // A one-element array lets the lambda hand back the button it found. Each poll re-inflates
        // the latest notification until the button exists and is visible.
        View[] button = new View[1];
        assertTrue(waitFor(() -> {
            Notification n = shadowOf(service).getLastForegroundNotification();
            button[0] = n == null ? null
                    : n.contentView.apply(service, new FrameLayout(service)).findViewById(id);
            return button[0] != null && button[0].getVisibility() == View.VISIBLE;
        }));
        click(button[0], id);
    }

    @Test
    public void tapInVideosTabPlaysThatVideoInThePlayer() {
        VideoPlayerService service = videos();
        // The queue starts empty, so the video that plays must come from the list tap.
        MediaState.getInstance(app).setCursor(null);
        MainActivity activity = startMain();
        ListView list = videoList(activity);
        // Rows: "A", Alpha, "B", Beta, "G", Gamma.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        AppHost.idle();
        assertEquals("Beta", title(service));
        assertTrue(service.isPlaying());
        assertEquals(".ui.player.VideoPlayerActivity", started(activity));
    }

    @Test
    public void servicePlaysTheQueueWithBroadcastsAndNotification() {
        VideoPlayerService service = play(videos(), 0);
        // Playing a video switches CurrentMedia away from music.
        assertFalse(CurrentMedia.getInstance(app).isMusic());
        service.playNext();
        assertEquals("Beta", title(service));
        service.playPrevious();
        assertEquals("Alpha", title(service));
        // The 5200 ms step passes Alpha's 5000 ms length, so playback moves on to Beta on its own.
        advance(5200);
        assertEquals("Beta", title(service));
        assertTrue(service.isPlaying());
        // The exact order of broadcasts is pinned for the start, the manual next, the manual
        // previous and the automatic advance. Any extra or reordered event fails the test.
        assertEquals(Arrays.asList("video_state_ready_action", "video_next_action",
                "video_previous_action", "video_state_ready_action", "video_next_action",
                "video_state_ready_action"), actions);

        press(service, R.id.notification_pause_btn);
        assertFalse(service.isPlaying());
        press(service, R.id.notification_play_btn);
        assertTrue(service.isPlaying());
        press(service, R.id.notification_next_btn);
        assertEquals("Gamma", title(service));
        press(service, R.id.notification_delete_btn);
        assertFalse(service.isPlaying());
        // The delete button pauses playback and removes the foreground notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void playerScreenShowsAndControlsTheVideo() throws Exception {
        VideoPlayerService service = play(videos(), 0);
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        VideoPlayerActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        AppHost.idle();
        // The private "player" field of SimpleExoPlayerView is read by reflection. This checks
        // that the view is bound to the service's own ExoPlayer instance.
        Field shown = SimpleExoPlayerView.class.getDeclaredField("player");
        shown.setAccessible(true);
        assertSame(service.getPlayer().getExoPlayer(),
                shown.get(root.findViewById(R.id.simple_exo_player_view)));
        assertEquals("Alpha", text(root, R.id.player_title_tv));
        // A 5000 ms video shows a length of "0:05".
        assertEquals("0:05", text(root, R.id.seekbar_duration_time));

        click(root, R.id.pause_btn);
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.play_btn).getVisibility());
        drag(root, R.id.seekbar_duration, 3000);
        assertEquals(3000, service.getPosition());
        // While paused, a second of progress updates leaves the position at 3000 ms, shown as
        // "0:03".
        advance(1000);
        assertEquals("0:03", text(root, R.id.seekbar_duration_current_time));
        assertEquals(3000, ((SeekBar) root.findViewById(R.id.seekbar_duration)).getProgress());
        drag(root, R.id.volume_bar, 100);
        // Unlike the music volume, the video volume keeps the bar's value of 100 unchanged.
        assertEquals(100, service.getVolume());
        click(root, R.id.next_btn);
        assertEquals("Beta", text(root, R.id.player_title_tv));
        click(root, R.id.shuffle_btn);
        assertTrue(service.isShuffle());
        click(root, R.id.repeat_btn);
        assertEquals(RepeatMode.REPEAT_CURRENT, service.getRepeatMode());

        View header = root.findViewById(R.id.video_player_header_ui);
        RuntimeEnvironment.setQualifiers("+land");
        // In landscape, the header and action bar are hidden. Returning to portrait shows them
        // again.
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(View.GONE, header.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        advance(1000); // the action bar slides in
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());

        // One progress update waits after several syncs; none while paused, one again on resume.
        Runnable progress = ((VideoPlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.video_player_fragment)).progressRunnable;
        assertEquals(1, pending(progress));
        controller.pause();
        assertEquals(0, pending(progress));
        controller.resume();
        AppHost.idle();
        assertEquals(1, pending(progress));

        click(root, R.id.back_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniPlayerActsOnTheVideoUntilTheQueueEnds() {
        VideoPlayerService service = play(videos(), 1);
        MainActivity activity = startMain();
        View mini = mini(activity);
        assertEquals("Beta", text(mini, R.id.title_tv));
        click(mini, R.id.mini_pause_btn);
        assertFalse(service.isPlaying());
        click(mini, R.id.mini_play_btn);
        assertTrue(service.isPlaying());
        click(mini, R.id.mini_next_btn);
        assertEquals("Gamma", title(service));
        assertEquals("Gamma", text(mini, R.id.title_tv));
        click(mini, R.id.mini_player_info_layout);
        assertEquals(".ui.player.VideoPlayerActivity", started(activity));

        // Gamma, the last video, ends.
        advance(5200);
        assertTrue(actions.contains("video_no_track_action"));
        // After the last video ends, the service releases its player.
        assertNull(service.getPlayer());
        // Once pending tasks finish, the notification is gone and the mini player is hidden. A tap
        // on its info area then starts no screen.
        finishTasks();
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(View.GONE, mini.getVisibility());
        click(mini, R.id.mini_player_info_layout);
        assertNull(started(activity));
    }

    @Test
    public void queueOrderFollowsShuffleAndRepeat() {
        videos();
        MediaState queue = MediaState.getInstance(app);
        List<CurrentVideo> list = queue.getPlaylist();
        queue.setCurrentVideo(list.get(2));
        // Gamma is last, so without repeat there is no next video, and the previous one is Beta.
        assertNull(queue.getNextVideo());
        assertSame(list.get(1), queue.getPreviousVideo());
        queue.setRepeatMode(RepeatMode.REPEAT_ALL);
        assertSame(list.get(0), queue.getNextVideo());
        queue.setCurrentVideo(list.get(0));
        assertSame(list.get(2), queue.getPreviousVideo());
        queue.setRepeatMode(RepeatMode.REPEAT_CURRENT);
        queue.setShuffle(true);
        // REPEAT_CURRENT takes precedence over shuffle and returns the current video.
        assertSame(list.get(0), queue.getNextVideo());
        // Shuffle picks any video but the current one.
        queue.setRepeatMode(RepeatMode.DONT_REPEAT);
        HashSet<CurrentVideo> picked = new HashSet<>();
        // All 40 draws are taken from Alpha, the current video. They must yield exactly Beta and
        // Gamma, never the current one.
        for (int i = 0; i < 40; i++) {
            picked.add(queue.getNextVideo());
        }
        assertEquals(new HashSet<>(list.subList(1, 3)), picked);
    }

    @Test
    public void musicAndVideoSwitchTheMiniPlayerAndPlayingIcon() throws Exception {
        addSongs("Song");
        VideoPlayerService videoService = play(videos(), 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ListView list = videoList(activity);
        // Rows: "A", Alpha, "B", Beta, ...: Beta, the current video, has the playing icon.
        assertEquals(View.GONE, icon(list, 1));
        // Row 3 is Beta, the playing video, so only its playing icon is visible.
        assertEquals(View.VISIBLE, icon(list, 3));

        CurrentMedia.getInstance(app).setCursor(app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
        PlayerService music = AppHost.service(PlayerService.class);
        // Starting music makes CurrentMedia report music, and the video list's playing icon
        // disappears.
        music.onStartCommand(new Intent().putExtra("start_play_position", 0), 0, 1);
        // The music screen opens over the main screen and closes again.
        main.pause().resume();
        AppHost.idle();
        assertTrue(CurrentMedia.getInstance(app).isMusic());
        assertEquals(View.GONE, icon(list, 3));
        View mini = mini(activity);
        assertEquals("Song", text(mini, R.id.title_tv));
        click(mini, R.id.mini_pause_btn);
        // Pausing from the mini player acts on the music service only, so the video keeps playing.
        assertFalse(music.isPlaying());
        assertTrue(videoService.isPlaying());

        // A track change in the video service makes the mini player show the video again, so it
        // follows whichever service last changed track.
        videoService.playNext();
        AppHost.idle();
        assertEquals("Gamma", text(mini, R.id.title_tv));
    }
}
