/*
 * Shared base for the app's Robolectric tests. Before each test it puts the host and both queues
 * into a known empty, stopped state. After each test it drains the serial AsyncTask queue and
 * drops the broadcast manager. Its helpers let tests add scanned songs, start the main screen with
 * its services, idle the main looper until a condition holds, count queued callbacks and wait for
 * a fragment's list to fill.
 */
package com.sollavex.media.music.player;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.ui.media.model.MediaQueue;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: Robolectric hosts the app with the MediaStore stand-in, and the
 * queues, which are process-wide singletons, start empty in every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The Robolectric application, fetched again before each test.
     */
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        AppHost.reset();
        AppHost.registerMediaStore();
        // Both process-wide queues get no cursor, no shuffle and no repeat, so nothing an earlier
        // test left behind can leak in.
        for (MediaQueue<?> queue : new MediaQueue<?>[]{CurrentMedia.getInstance(app), MediaState.getInstance(app)}) {
            queue.setCursor(null);
            queue.setShuffle(false);
            queue.setRepeatMode(RepeatMode.DONT_REPEAT);
        }
        CurrentMedia.getInstance(app).setPlaying(false);
        // Marks an empty CurrentSong, with zero and null fields, as prepared, so each test starts
        // stopped but with an item in place.
        CurrentMedia.getInstance(app).markPrepared(new CurrentSong(0, null, null, null, 0, null, 0));
    }

    /**
     * Lets notification tasks end (a video's waits for Glide on the main looper), or they hold
     * AsyncTask's serial executor in the next test, and drops the receivers of this test's
     * services and screens from the process-wide LocalBroadcastManager.
     */
    @After
    public void tearDownHost() {
        finishTasks();
        // Clearing the static instance makes the next getInstance build a new manager with no
        // receivers registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    protected static void finishTasks() {
        // A one-element array lets the lambda set the flag.
        boolean[] done = new boolean[1];
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        // The result is ignored; if the earlier tasks never finish, the test moves on once the
        // wait gives up.
        waitFor(() -> done[0]);
    }

    /**
     * Scans one-second WAV files with these titles into the MediaStore.
     */
    protected void addSongs(String... titles) throws Exception {
        // nanoTime gives a new folder name on each call, so two calls in one test never share a
        // folder.
        File dir = new File(app.getCacheDir(), "songs" + System.nanoTime());
        // If the folder already exists it is scanned as it is. Otherwise the WAV files are made
        // first, and their folder, the parent of the first file, is scanned.
        AppHost.scan(app, dir.exists() ? dir : AppHost.makeSampleWavs(dir, titles)[0].getParentFile());
    }

    /**
     * Creates both playback services for binding, then launches MainActivity.
     */
    protected MainActivity startMain() {
        // The services are created first so the activity's bindings find them.
        AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted during setup before the test looks at it.
        AppHost.idle();
        return activity;
    }

    protected static boolean waitFor(BooleanSupplier condition) {
        // Returns whether the condition became true, passing the limit 5000 to AppHost.idleUntil.
        return AppHost.idleUntil(condition, 5000);
    }

    /**
     * How many runs of this callback wait in the main looper's queue.
     */
    protected static int pending(Runnable callback) {
        int count = 0;
        // Reads the private head of the MessageQueue's linked list and follows each message's next
        // field. Only messages still waiting are counted, not ones that have already run.
        Object message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            // The comparison is by identity. Example: posting the same Runnable twice counts 2,
            // while a different Runnable that does the same thing counts 0.
            if (((Message) message).getCallback() == callback) {
                count++;
            }
        }
        return count;
    }

    /**
     * The list of the first added fragment of exactly this class, once its rows have loaded.
     */
    protected static ListView loadedList(MainActivity activity, Class<? extends Fragment> type) {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Comparing classes with == skips subclasses. The loop returns at the first match,
                // so later fragments of the same class are never checked.
                if (fragment != null && fragment.getClass() == type && fragment.getView() != null) {
                    list[0] = ((android.support.v4.app.ListFragment) fragment).getListView();
                    // The list is stored even while it is empty. If the wait times out, the caller
                    // therefore gets an unloaded list, or null when no matching fragment had a
                    // view.
                    return list[0].getAdapter() != null && !list[0].getAdapter().isEmpty();
                }
            }
            return false;
        });
        return list[0];
    }
}
