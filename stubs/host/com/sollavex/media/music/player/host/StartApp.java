// The start command (Robolectric as the host): registers the MediaStore stand-in, scans a media
// folder into it, creates the two playback services for binding, launches MainActivity, prints
// what the main screen shows and writes the window to target/screens/main.png.
package com.sollavex.media.music.player.host;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.drawer.DrawerItem;
import com.sollavex.media.music.player.ui.media.MediaFragment;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dmedia.dir=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AppHost.registerMediaStore();
        String dir = System.getProperty("media.dir");
        File media = dir != null ? new File(dir) : new File("target/sample-media");
        if (dir == null) {
            AppHost.makeSampleWavs(media, "Autumn Leaves", "Blue in Green", "So What", "Take Five");
        }
        AppHost.scan(application, media);
        AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView songs = songList(activity);
        AppHost.idleUntil(() -> songs.getAdapter() != null && !songs.getAdapter().isEmpty(), 5000);

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        System.out.println("Drawer:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("  " + ((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        System.out.println("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("  " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Songs:");
        ListAdapter rows = songs.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            System.out.println(row instanceof Cursor
                    ? "    " + ((Cursor) row).getString(((Cursor) row).getColumnIndex(MediaStore.Audio.Media.TITLE))
                    : "  [" + row + "]");
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window written to " + png.getPath());
    }

    /**
     * The Songs tab's list: the pager's MediaFragment itself, not one of its subclasses.
     */
    static ListView songList(MainActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == MediaFragment.class) {
                return ((MediaFragment) fragment).getListView();
            }
        }
        throw new IllegalStateException("no Songs tab");
    }
}
