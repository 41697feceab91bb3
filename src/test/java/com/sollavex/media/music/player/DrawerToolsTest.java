/*
 * Robolectric tests of the main screen's navigation drawer and the tools it opens: switching
 * screens and rotation, the theme colour picker, the sleep timer, the settings dialogs, the rating
 * flow with the review dialog rule, and ad hiding with screen tracking. The static helpers click
 * drawer rows, fetch the current screen and start playback, and they are public so other tests can
 * use them. Every test runs after AppTest's setup, so the queues start empty and the broadcast
 * manager is new.
 */
package com.sollavex.media.music.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.timer.TimerPreferences;
import com.sollavex.media.music.player.ui.SettingsFragment;
import com.sollavex.media.music.player.ui.media.PlaylistEditDialog;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.music.player.util.AppReviewHelper;
import com.sollavex.media.music.player.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerToolsTest extends AppTest {

    /**
     * Must equal the address ReviewRateListener opens, because both rate paths are checked against
     * it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.sollavex.media.music.player";

    /**
     * Clicks the drawer row at the enum's ordinal, so the drawer list must follow NavItem's order.
     * Idling lets the fragment transaction finish.
     */
    public static void row(MainActivity a, NavItem item) {
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, item.ordinal(), 0);
        AppHost.idle();
    }

    public static View screen(MainActivity a) {
        // Returns the view of the fragment now filling the frame container, which is the screen a
        // drawer row opened.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Plays the first of two songs. */
    public static PlayerService play(AppTest test) throws Exception {
        // The query lists every external audio item, so the queue holds the two scanned songs and
        // position 0 is the first one the provider returns.
        test.addSongs("One", "Two");
        CurrentMedia.getInstance(test.app).setCursor(test.app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
        PlayerService player = AppHost.service(PlayerService.class);
        player.playPosition(0);
        // Fails the test if playback has not started by the end of the wait.
        assertTrue(waitFor(player::isPlaying));
        return player;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    ShadowAlarmManager alarms() {
        // Shadow of the system AlarmManager, used to read the next alarm the timer scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so asking for an
        // inherited field throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void drawerToggleAndRowsSwitchScreens() {
        MainActivity a = startMain();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        Toolbar bar = (Toolbar) a.findViewById(R.id.action_bar);
        View tabs = a.findViewById(R.id.music_main_layout);
        // Opening a drawer screen hides the tab layout.
        row(a, NavItem.SETTINGS);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
        assertEquals(View.GONE, tabs.getVisibility());

        // The first pass opens the drawer and the second closes it.
        for (boolean open : new boolean[]{true, false}) {
            a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // 40 steps of 20 ms give 800 ms of looper time, and computeScroll on each step moves
            // the drawer's slide forward.
            for (int i = 0; i < 40; i++) { // the host's frames scroll the drawer
                shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(20));
                drawer.computeScroll();
            }
            assertEquals(open, drawer.isDrawerOpen(a.findViewById(R.id.list_slidermenu)));
            // While the drawer is open, the bar shows the app title and hides search; once it is
            // closed, the screen's title returns and search shows again.
            assertEquals(open ? "Music Player" : "Settings", bar.getTitle());
            assertEquals(!open, bar.getMenu().findItem(R.id.menu_search).isVisible());
        }

        row(a, NavItem.MY_MUSIC);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The My music row removes the drawer screen and brings the tabs back.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }

    @Test
    public void drawerScreenKeepsItsTitleAndHiddenTabsAfterRotation() {
        AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        // The services are created before the build, as startMain does, but the controller is kept
        // so the activity can be recreated.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        row(main.get(), NavItem.SETTINGS);
        // recreate destroys the activity and rebuilds it from its saved state, so the fragment,
        // the hidden tabs and the title must all come back from that state.
        MainActivity a = main.recreate().get();
        AppHost.idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SettingsFragment);
        assertEquals(View.GONE, a.findViewById(R.id.music_main_layout).getVisibility());
        assertEquals("Settings", ((Toolbar) a.findViewById(R.id.action_bar)).getTitle());
    }

    @Test
    public void themeColourPickTintsScreensAlsoAfterRestart() throws Exception {
        assertEquals(-1, ThemeUtils.getThemeColor(app)); // none saved
        MainActivity a = startMain();
        row(a, NavItem.THEME_COLOR);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(dialog).getView();
        // 15 swatches in 5 columns make three rows.
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(5, grid.getNumColumns());
        int color = a.accentColors[6];
        // Position 6 should apply accentColors[6], which is read before the click.
        grid.performItemClick(null, 6, 6);
        assertFalse(dialog.isShowing());
        assertTinted(a, color);
        View swatch = a.drawerAdapter.getView(NavItem.THEME_COLOR.ordinal(), null, null);
        PorterDuffColorFilter tint = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        assertEquals(tint, ((ImageView) swatch.findViewById(R.id.theme_color)).getColorFilter());

        // A second main activity must read the saved colour back; this is how the test covers a
        // restart.
        assertTinted(startMain(), color);
        Activity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // Other screens use the same colour: the player's play button is tinted with it and the
        // playlist dialog's title is filled with it.
        assertEquals(tint, ((ImageView) player.findViewById(R.id.play_btn)).getColorFilter());
        PlaylistEditDialog.showPlaylistDialog(a, 1, false, -1, "");
        AppHost.idle();
        View title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals(color, ((ColorDrawable) title.getBackground()).getColor());
    }

    static void assertTinted(MainActivity a, int color) throws Exception {
        // mBackground is read by reflection on the action bar container's own class.
        assertEquals(color, ((ColorDrawable) field(a.findViewById(R.id.action_bar_container), "mBackground")).getColor());
        // The tab strip is the first child of the sliding tabs layout, and it must hold exactly
        // one indicator colour, the theme colour.
        View strip = ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertArrayEquals(new int[]{color}, (int[]) field(strip, "indicatorColors"));
        View mini = a.getSupportFragmentManager().findFragmentById(R.id.mini_player_fragment).getView();
        assertEquals(color, ((ColorDrawable) mini.findViewById(R.id.mini_player_top_line).getBackground()).getColor());
    }

    @Test
    public void sleepTimerSetCancelAndFiring() throws Exception {
        MainActivity a = startMain();
        PlayerService player = play(this);
        row(a, NavItem.TIMER);
        View v = screen(a);
        View set = v.findViewById(R.id.set_cancel_btn);
        v.findViewById(R.id.duration_rd).performClick(); // no mode left
        // Pressing Set with no mode chosen only shows a toast and schedules nothing.
        set.performClick();
        assertEquals("Choose a duration or a clock time first", ShadowToast.getTextOfLatestToast());
        assertNull(alarms().peekNextScheduledAlarm());

        v.findViewById(R.id.duration_rd).performClick();
        ((ListView) v.findViewById(R.id.duration_listview)).performItemClick(null, 4, 4); // 30
        // now is read just before the click, and the 1000 ms tolerance covers the time in between.
        long now = System.currentTimeMillis();
        set.performClick();
        // 30 * 60000 ms is 30 minutes, or 1,800,000 ms.
        assertEquals(now + 30 * 60000, alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
        assertEquals("Cancel", text(v, R.id.set_cancel_btn));
        // This click cancels the alarm; the next one sets it again for the checks below.
        set.performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("The sleep timer is off", text(v, R.id.timer_active_mode_tv));
        set.performClick();

        // Leaving the screen and opening it again builds a new screen, which must still report the
        // timer as on.
        row(a, NavItem.MY_MUSIC);
        row(a, NavItem.TIMER);
        v = screen(a);
        assertEquals("The sleep timer is on", text(v, R.id.timer_active_mode_tv));
        // Sending the alarm's PendingIntent acts as the alarm firing: playback stops, and the
        // screen already open switches to off and Set without being reopened.
        alarms().peekNextScheduledAlarm().operation.send();
        assertTrue(waitFor(() -> !player.isPlaying()));
        assertEquals("The sleep timer is off", text(v, R.id.timer_active_mode_tv));
        assertEquals("Set", text(v, R.id.set_cancel_btn));
    }

    @Test
    public void timerRulesStaleTriggerAndEarlierClockTime() {
        // Saves an active duration timer with these values; opening the timer screen must turn it
        // off and offer Set.
        TimerPreferences.saveDuration(app, 30, -1000);
        TimerPreferences.setActive(app, true);
        MainActivity a = startMain();
        row(a, NavItem.TIMER);
        View v = screen(a);
        assertFalse(TimerPreferences.isActive(app));
        assertEquals("Set", text(v, R.id.set_cancel_btn));

        // A clock time a minute ago fires tomorrow.
        v.findViewById(R.id.clock_rd).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, -1);
        // Seconds and milliseconds are zeroed because the picker sets only the hour and minute.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        TimePicker picker = (TimePicker) v.findViewById(R.id.timer_picker);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        // The expected trigger is that same minute one day later.
        at.add(Calendar.DATE, 1);
        v.findViewById(R.id.set_cancel_btn).performClick();
        // Setting the timer in clock mode also switches the saved mode away from duration.
        assertEquals(at.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
        assertFalse(TimerPreferences.isDurationMode(app));
    }

    @Test
    public void settingsShowVersionAboutAndVersionDialogs() {
        MainActivity a = startMain();
        row(a, NavItem.SETTINGS);
        View v = screen(a);
        // The version name is shown on the settings screen, and the version dialog repeats it
        // after the app name.
        assertEquals("2.2.0", text(v, R.id.version_name));
        v.findViewById(R.id.about_setting).performClick();
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        v.findViewById(R.id.version_setting).performClick();
        assertEquals("Music Player version 2.2.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rateOpensStoreAndReviewDialogRates() {
        // 16 days and 30 uses pass the review rule, so launching the main activity opens the
        // review dialog.
        review(16, 30);
        MainActivity a = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        // The rate button opens the store and sets the never flag, so no later launch shows the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(shows());

        // The drawer's rating row opens the same store page directly.
        row(a, NavItem.RATING);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void reviewRule() {
        // 14 days with 40 uses is too few days.
        review(14, 40);
        assertFalse(shows());
        // 15 days with 29 uses is too few uses.
        review(15, 29);
        assertFalse(shows());
        // 15 days and 30 uses, counting the launch shows() adds, is the lowest pair that shows the
        // dialog.
        review(15, 30);
        assertTrue(shows());
        // The neutral button restarts the count, so the very next launch shows nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(shows()); // Later started counting again
        // 20 days and 40 uses pass the rule again after the count restarts.
        review(20, 40);
        assertTrue(shows());
        // After the negative button, the next launch does not show the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(shows());
    }

    /** First use daysAgo, and uses-1 launches so far. */
    void review(int daysAgo, int uses) {
        // Stores uses - 1 because shows() records one launch before checking. The long literal
        // keeps the day sums from overflowing int: 25 days would be 2,160,000,000 ms, past
        // Integer.MAX_VALUE.
        app.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE).edit().putInt("using_time_key", uses - 1)
                .putLong("using_day_key", System.currentTimeMillis() - daysAgo * 86400000L).commit();
    }

    /** One more launch: whether the review dialog opens. */
    boolean shows() {
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The check compares by identity with the dialog that was latest before, so a dialog from
        // an earlier call does not count.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppReviewHelper.recordUsage(activity);
        AppReviewHelper.maybeShowReview(activity);
        return ShadowAlertDialog.getLatestAlertDialog() != before;
    }

    @Test
    public void adsHideAndScreensAreTracked() {
        // Exit calls System.exit, which a test cannot survive: not tested.
        AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View ads = c.get().findViewById(R.id.admob_layout);
        // Shown by hand so that hiding it on resume can be seen.
        ads.setVisibility(View.VISIBLE);
        // A pause followed by a resume must hide the ads layout again.
        c.pause().resume();
        AppHost.idle();
        assertEquals(View.GONE, ads.getVisibility());

        ((ViewPager) c.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        row(c.get(), NavItem.TIMER);
        // Screen views are read from the analytics library's log tag; each entry holds the
        // tracking id and the screen name.
        String hits = ShadowLog.getLogsForTag("GAv4").toString();
        assertTrue(hits, hits.contains("UA-XXXXXXXX-X, screen Albums"));
        assertTrue(hits, hits.contains("screen Sleep timer"));
    }
}
