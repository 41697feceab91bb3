/*
 * Checks MainActivity's first screen with two songs. The drawer lists one item per NavItem, titled
 * from the nav_drawer_items array in ordinal order. The pager has the five library tabs in order,
 * and the Songs list interleaves letter headers with songs.
 */
package com.sollavex.media.music.player;

import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.drawer.DrawerItem;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.ui.media.MediaFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void mainScreenShowsDrawerTabsAndSongs() throws Exception {
        addSongs("Blue in Green", "Autumn Leaves");
        MainActivity activity = startMain();

        ListAdapter drawer = ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter();
        String[] names = activity.getResources().getStringArray(R.array.nav_drawer_items);
        assertEquals(NavItem.values().length, drawer.getCount());
        for (NavItem item : NavItem.values()) {
            // Drawer positions equal NavItem ordinals, which the tests rely on to click drawer
            // rows.
            assertEquals(names[item.ordinal()], ((DrawerItem) drawer.getItem(item.ordinal())).getTitle());
        }
        assertEquals("My music", ((DrawerItem) drawer.getItem(0)).getTitle());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Songs", "Albums", "Artists", "Playlists", "Videos"), tabs);

        ListAdapter songs = loadedList(activity, MediaFragment.class).getAdapter();
        // A header row before each song's letter, songs by title.
        assertEquals(4, songs.getCount());
        assertEquals("A", songs.getItem(0));
        assertEquals("B", songs.getItem(2));
    }
}
