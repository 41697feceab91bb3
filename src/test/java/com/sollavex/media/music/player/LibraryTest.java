/*
 * Drives the library screens of MainActivity under Robolectric. Each test seeds MediaStore songs,
 * videos or playlists through AppHost and PlaylistDao, starts the activity and waits for a tab's
 * list to load. It then acts on rows, popups and dialogs, and checks rows, toasts, files,
 * playlists and the shared CurrentMedia state. Private helpers turn a list into strings of header
 * letters and titles, press popup items by index, and read playlist members straight from the
 * content resolver. The lists fill asynchronously, so every row check goes through assertRows,
 * which waits before it asserts.
 */
package com.sollavex.media.music.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.ui.SearchFragment;
import com.sollavex.media.music.player.ui.media.AddToPlaylistDialogFragment;
import com.sollavex.media.music.player.ui.media.AlbumFragment;
import com.sollavex.media.music.player.ui.media.ArtistFragment;
import com.sollavex.media.music.player.ui.media.LabelListView;
import com.sollavex.media.music.player.ui.media.MediaFragment;
import com.sollavex.media.music.player.ui.media.PlaylistFragment;
import com.sollavex.media.music.player.ui.media.PlaylistSongsFragment;
import com.sollavex.media.music.player.ui.media.VideoFragment;
import com.sollavex.media.music.player.ui.media.adapter.LabelListAdapter;
import com.sollavex.media.music.player.ui.media.adapter.SongAdapter;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.Playlist;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest {

    @Test
    public void songsTabListsJumpsAndPlays() throws Exception {
        addSongs("Blue", "Apple", "Alpha");
        MainActivity activity = startMain();
        ListView list = loadedList(activity, MediaFragment.class);
        // Rows put a header letter before each group, with titles sorted by name, so three songs
        // give five rows.
        assertRows(list, "A", "Alpha", "Apple", "B", "Blue");

        View bar = ((View) list.getParent()).findViewById(R.id.alphabet_quick_scrollbar);
        bar.draw(new Canvas());
        // The third letter of "#ABC..." is B; its first song is row 4.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() * 2.5f / 27, 0));
        AppHost.idle();
        assertEquals(4, list.getSelectedItemPosition());

        // Row 2 is Apple, because the header A takes row 0.
        list.performItemClick(null, 2, 0);
        AppHost.idle();
        assertEquals("Apple", CurrentMedia.getInstance(app).getCurrentSong().getTitle());
        // The queue holds the three songs, not the five rows, so header rows are not played.
        assertEquals(3, CurrentMedia.getInstance(app).getPlaylist().size());
        assertStarted(activity, MusicPlayerActivity.class);

        ((View) list.getParent().getParent().getParent()).findViewById(R.id.library_list_header).performClick();
        AppHost.idle();
        assertTrue(CurrentMedia.getInstance(app).isShuffle());
        assertTrue(CurrentMedia.getInstance(app).isPlaying());
        assertStarted(activity, MusicPlayerActivity.class);
    }

    @Test
    public void songsTabHearsTrackChangesOnlyWhileShownAndShufflesOnlyWithSongs() throws Exception {
        addSongs("Alpha");
        AppHost.service(PlayerService.class);
        AppHost.service(VideoPlayerService.class);
        // The controller is kept so the test can drive pause and resume itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ListView list = loadedList(activity, MediaFragment.class);
        // Two pause/resume cycles run before counting. One broadcast must still cause exactly one
        // change, which shows the track receiver is not registered twice.
        main.pause().resume().pause().resume();
        int[] redraws = new int[1];
        // Counts change notifications on the list's adapter, which mark a redraw for a new track.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("next_action"));
        AppHost.idle();
        assertEquals(1, redraws[0]);
        // While the activity is paused, the same broadcast must leave the adapter alone.
        main.pause();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("next_action"));
        AppHost.idle();
        assertEquals(1, redraws[0]);

        main.resume();
        // Removing every song empties the list, so the header click has nothing to shuffle or
        // start.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        assertRows(list);
        ((View) list.getParent().getParent().getParent()).findViewById(R.id.library_list_header).performClick();
        AppHost.idle();
        assertFalse(CurrentMedia.getInstance(app).isShuffle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressAddsSongToNewPlaylistAndDeletesIt() throws Exception {
        addSongs("Alpha", "Blue");
        MainActivity activity = startMain();
        ListView list = loadedList(activity, MediaFragment.class);
        // Row 1 is Alpha, after header A. Column 5 of its cursor row is read as a file path, kept
        // to check that the file is gone after the delete.
        File file = new File(((Cursor) list.getAdapter().getItem(1)).getString(5));

        // Popup item 0 opens the add-to-playlist dialog, and that dialog's row 0 opens the name
        // editor.
        longPress(list, 1, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.add_playlist_listview))
                .performItemClick(null, 0, 0);
        editPlaylist("Road");
        assertEquals("Road created", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Alpha"), members("Road"));

        // Popup item 1 deletes the song. Alpha leaves together with its now empty A header, and
        // its file leaves the disk.
        longPress(list, 1, 1);
        assertRows(list, "B", "Blue");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    @Test
    public void albumsAndArtistsTabsListUnderLetters() {
        AppHost.addAudio(app, "/m/1.wav", "One", "Bach", "Partitas", 1000);
        AppHost.addAudio(app, "/m/2.wav", "Two", "Bach", "Suites", 1000);
        AppHost.addAudio(app, "/m/3.wav", "Six", "Adams", "Nixon", 1000);
        MainActivity activity = startMain();
        ListView albums = loadedList(activity, AlbumFragment.class);
        // Albums are lettered and sorted by album name, not by artist.
        assertRows(albums, "N", "Nixon", "P", "Partitas", "S", "Suites");
        // Row 3 is Partitas (N, Nixon, P, Partitas), and its artist shows as the row's detail.
        assertEquals("Bach", text(albums, 3, R.id.left_detail));
        // The list beside the Songs tab drops an album whose only song is deleted.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[]{"Six"});
        assertRows(albums, "P", "Partitas", "S", "Suites");

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView artists = loadedList(activity, ArtistFragment.class);
        // Adams went with the deleted song, so only Bach remains, counted over both of his albums.
        assertRows(artists, "B", "Bach");
        assertEquals("2 songs", text(artists, 1, R.id.left_detail));
    }

    @Test
    public void playlistsTabOpensDeletesRenamesAndReloads() {
        long a = AppHost.addAudio(app, "/m/a.wav", "Alpha", null, null, 1000);
        long b = AppHost.addAudio(app, "/m/b.wav", "Blue", null, null, 1000);
        // Mix holds Blue before Alpha, to check that play order is kept rather than title order.
        playlist("Mix", b, a);
        playlist("Solo", b);
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        ListView list = loadedList(activity, PlaylistFragment.class);
        // Playlist rows carry no letter headers.
        assertRows(list, "Mix", "Solo");
        assertEquals("2 songs", text(list, 0, R.id.left_detail));

        list.performItemClick(null, 0, 0);
        // Inside a playlist the songs keep play order, each with its own letter header, so B comes
        // before A.
        assertRows(loadedList(activity, PlaylistSongsFragment.class), "B", "Blue", "A", "Alpha");
        View tabs = activity.findViewById(R.id.music_main_layout);
        // The tab layout is hidden while a playlist's songs show, and it returns after back is
        // pressed.
        assertEquals(View.GONE, tabs.getVisibility());
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // On this tab, popup item 0 deletes the playlist (Solo at row 1) and item 1 opens the
        // rename editor for Mix.
        longPress(list, 1, 0);
        assertRows(list, "Mix");
        longPress(list, 0, 1);
        editPlaylist("Road");
        assertRows(list, "Road");
        // Jazz is written straight through the DAO. The update broadcast makes the tab reload, and
        // Jazz sorts before Road.
        playlist("Jazz", a);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("update_playlist_action"));
        assertRows(list, "Jazz", "Road");
    }

    @Test
    public void videosTabListsAndDeletesVideos() throws Exception {
        // createTempFile makes a real file, so the delete through popup item 1 can succeed and
        // report "Deleted".
        AppHost.addVideo(app, File.createTempFile("surf", ".mp4").getPath(), "Surf", null, 1000);
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        ListView list = loadedList(activity, VideoFragment.class);
        assertRows(list, "S", "Surf");
        longPress(list, 1, 1);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertRows(list);
    }

    @Test
    public void searchFiltersAsTheUserTypesAndPlays() {
        searchSongs();
        MainActivity activity = startMain();
        ((ListView) activity.findViewById(R.id.list_slidermenu))
                .performItemClick(null, NavItem.SEARCH.ordinal(), 0);
        AppHost.idle();
        ListView list = loadedList(activity, SearchFragment.class);
        // Each query change refilters at once, without a submit.
        activity.getSearchView().setQuery("ech", false);
        assertRows(list, "E", "Echo");
        activity.getSearchView().setQuery("", false);
        assertRows(list, "A", "Alpha", "C", "Cold", "E", "Echo");

        // The toolbar's search button also opens the search screen. Its list is a new view, so the
        // test looks it up again.
        activity.getSearchView().findViewById(R.id.search_button).performClick();
        AppHost.idle();
        list = loadedList(activity, SearchFragment.class);
        activity.getSearchView().setQuery("col", false);
        assertRows(list, "C", "Cold");
        // Row 1 is Cold, after its C header.
        list.performItemClick(null, 1, 0);
        AppHost.idle();
        assertEquals("Cold", CurrentMedia.getInstance(app).getCurrentSong().getTitle());
        assertStarted(activity, MusicPlayerActivity.class);
    }

    // Rules the library screens rest on.

    @Test
    public void labelListMapsPositionsAndClicksAroundHeaders() {
        // The SongAdapter starts with no cursor. LabelListView wraps it in a LabelListAdapter that
        // inserts header rows.
        SongAdapter songs = new SongAdapter(app, null, 0);
        LabelListView view = new LabelListView(app);
        view.setAdapter(songs);
        List<Integer> clicks = new ArrayList<>();
        view.setOnItemClickListener((parent, row, position, id) -> clicks.add(position));
        view.setOnItemLongClickListener((parent, row, position, id) -> clicks.add(-position));
        // The titles cover a digit start, two A titles that differ only in case, and a gap between
        // B and Z.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
        for (String title : new String[] {"9 Lives", "Abba", "adele", "Bee", "Zed"}) {
            cursor.addRow(new Object[] {cursor.getCount(), title});
        }
        songs.swapCursor(cursor);

        // Headers #, A, B, Z at 0, 2, 5, 7.
        LabelListAdapter labels = (LabelListAdapter) view.getAdapter();
        // getWrappedPosition maps each list row to its cursor position, with -1 for headers.
        // Headers are disabled, and toAdapterPosition maps songs back.
        int[] wrapped = {-1, 0, -1, 1, 2, -1, 3, -1, 4};
        assertEquals(wrapped.length, labels.getCount());
        for (int i = 0; i < wrapped.length; i++) {
            assertEquals(wrapped[i], labels.getWrappedPosition(i));
            assertEquals(wrapped[i] < 0, !labels.isEnabled(i));
            if (wrapped[i] >= 0) {
                assertEquals(i, labels.toAdapterPosition(wrapped[i]));
            }
        }
        // A header row's item is its letter.
        assertEquals("A", labels.getItem(2));
        // getPositionForLabel returns a cursor position. B gives Bee at 3, and C, which has no
        // songs, gives the next song, Zed at 4.
        assertEquals(3, labels.getPositionForLabel('B'));
        assertEquals(4, labels.getPositionForLabel('C'));

        // Row 4 is adele and row 5 is the B header. Only the song reaches the listeners, with its
        // cursor position 2, and the long click records it as -2.
        for (int i = 4; i < 6; i++) {
            view.performItemClick(null, i, 0);
            view.getOnItemLongClickListener().onItemLongClick(view, null, i, 0);
        }
        assertEquals(asList(2, -2), clicks);
    }

    @Test
    public void playlistDaoCreatesAddsRenamesDeletesAndKeepsFavourites() {
        long a = AppHost.addAudio(app, "/m/a.wav", "Alpha", null, null, 1000);
        long b = AppHost.addAudio(app, "/m/b.wav", "Blue", null, null, 1000);
        // With no playlist named Favorites yet, the favorites id is not positive and no song is a
        // favorite.
        assertTrue(PlaylistDao.getFavoritesId(app) <= 0);
        assertFalse(PlaylistDao.isFavorite(app, a));

        Playlist mix = playlist("Mix", b, a);
        assertTrue(mix.getId() > 0);
        // A song may be added again. The extra entry lands after the first two in play order.
        PlaylistDao.addSongToPlaylist(app, mix.getId(), b, 3);
        assertEquals(asList("Blue", "Alpha", "Blue"), members("Mix"));
        PlaylistDao.renamePlaylist(app, mix.getId(), "Road");
        assertEquals(asList("Blue", "Alpha", "Blue"), members("Road"));
        // deletePlaylist returns the number of rows removed: 1 the first time, then 0 once the
        // playlist is gone.
        assertEquals(1, PlaylistDao.deletePlaylist(app, mix.getId()));
        assertEquals(0, PlaylistDao.deletePlaylist(app, mix.getId()));

        // The favorites playlist is found by its name.
        Playlist favorites = playlist("Favorites", a);
        assertEquals(favorites.getId(), PlaylistDao.getFavoritesId(app));
        assertTrue(PlaylistDao.isFavorite(app, a));
        assertFalse(PlaylistDao.isFavorite(app, b));
        PlaylistDao.removeFromFavorites(app, a);
        assertFalse(PlaylistDao.isFavorite(app, a));
    }

    @Test
    public void addToPlaylistRowAddsWhileFirstRowOpensTheEditor() {
        long a = AppHost.addAudio(app, "/m/a.wav", "Alpha", null, null, 1000);
        long b = AppHost.addAudio(app, "/m/b.wav", "Blue", null, null, 1000);
        playlist("Mix", a);
        // An empty playlist, which the dialog leaves out.
        playlist("Empty");
        MainActivity activity = startMain();
        AddToPlaylistDialogFragment.showAddToPlaylist(activity, b);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.add_playlist_listview);
        // Row 0 is the fixed "Create playlist" entry, and playlists follow it.
        assertRows(rows, "Create playlist", "Mix");
        rows.performItemClick(null, 1, 0);
        AppHost.idle();
        assertEquals(asList("Alpha", "Blue"), members("Mix"));
        assertEquals("Added to playlist Mix", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        AddToPlaylistDialogFragment.showAddToPlaylist(activity, b);
        // Waits for a different dialog, because the first one stays ShadowDialog's latest until
        // another is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.add_playlist_listview))
                .performItemClick(null, 0, 0);
        AppHost.idle();
        // Row 0 opens the new-playlist editor fragment and adds nothing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("new_playlist"));
        assertEquals(asList("Alpha", "Blue"), members("Mix"));
    }

    /** A phone with an SD card: Robolectric itself reports only the primary storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCardContext extends ShadowContextImpl {
        /**
         * Root of the fake card. A test using this shadow must set it before the activity starts,
         * because getExternalFilesDirs builds its second entry from it.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry keeps the primary storage directory. The second gives the app a
            // second storage directory under card.
            return new File[] {getExternalFilesDir(type), new File(card, "Android/data/files")};
        }
    }

    @Test
    @Config(shadows = SdCardContext.class)
    public void deleteRefusesSdCardFilesAndReportsFailure() throws Exception {
        SdCardContext.card = new File(app.getCacheDir(), "card");
        File sd = new File(SdCardContext.card, "Music");
        // Card.wav is a real file under the card's Music folder, scanned into MediaStore.
        AppHost.scan(app, AppHost.makeSampleWavs(sd, "Card")[0]);
        AppHost.addAudio(app, "/m/gone.wav", "Gone", null, null, 1000);
        MainActivity activity = startMain();
        ListView list = loadedList(activity, MediaFragment.class);

        // The rows are C, Card, G, Gone. Popup item 1 on Card is refused, and the file stays.
        longPress(list, 1, 1);
        assertEquals("Files on an external SD card cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(sd, "Card.wav").exists());
        // Deleting Gone fails. Neither the refused delete nor the failed one removes a row.
        longPress(list, 3, 1);
        assertEquals("Could not delete the file", ShadowToast.getTextOfLatestToast());
        assertRows(list, "C", "Card", "G", "Gone");
    }

    @Test
    public void searchFilterMatchesArtistAlbumNothingOrAll() throws Exception {
        searchSongs();
        MainActivity activity = startMain();
        activity.getSearchView().findViewById(R.id.search_button).performClick();
        AppHost.idle();
        ListView list = loadedList(activity, SearchFragment.class);
        SearchView search = activity.getSearchView();
        // "bach" matches Alpha by its artist, and "blue" matches Cold by its album "Kind of Blue".
        search.setQuery("bach", false);
        assertRows(list, "A", "Alpha");
        search.setQuery("blue", false);
        assertRows(list, "C", "Cold");
        search.setQuery("zzz", false);
        assertRows(list);
        // filterMediaFiles is private, so the test calls it by reflection to pass a null query,
        // which the search view cannot send.
        Method filter = SearchFragment.class.getDeclaredMethod("filterMediaFiles", String.class);
        filter.setAccessible(true);
        filter.invoke(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container),
                (Object) null);
        assertRows(list, "A", "Alpha", "C", "Cold", "E", "Echo");
    }

    private void searchSongs() {
        // The values are chosen so that each query in these tests hits a single song.
        AppHost.addAudio(app, "/m/1.wav", "Alpha", "Bach", "Partitas", 1000);
        AppHost.addAudio(app, "/m/2.wav", "Cold", "Davis", "Kind of Blue", 1000);
        AppHost.addAudio(app, "/m/3.wav", "Echo", "Fox", "Nixon", 1000);
    }

    /** Long-presses the row, then taps the popup's item. */
    private void longPress(ListView list, int row, int item) {
        // The long-click listener needs the row's child view, found by shifting the adapter
        // position by the first visible position.
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, view, row, 0);
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tracks)).getChildAt(item).performClick();
        AppHost.idle();
    }

    /** Types the name into the shown PlaylistEditDialog and presses OK. */
    private static void editPlaylist(String name) {
        // Idles first so the editor dialog is shown before it is fetched.
        AppHost.idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.create_playlist_et)).setText(name);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private Playlist playlist(String name, long... songs) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        // createPlaylist gives the playlist its id, which addSongsToPlaylist and the callers use.
        PlaylistDao.createPlaylist(app, playlist);
        // Boxes the varargs into the List<Long> that the DAO takes.
        List<Long> ids = new ArrayList<>();
        for (long song : songs) {
            ids.add(song);
        }
        PlaylistDao.addSongsToPlaylist(app, playlist, ids);
        return playlist;
    }

    /** The titles of the named playlist's songs in play order. */
    private List<String> members(String name) {
        // Looks up the playlist id by name and uses the first match; a name with no playlist fails
        // at getLong.
        Cursor playlist = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "name = ?", new String[] {name}, null);
        playlist.moveToFirst();
        Cursor songs = app.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getLong(0)),
                new String[] {"title"}, null, null, "play_order, _id");
        List<String> titles = new ArrayList<>();
        while (songs.moveToNext()) {
            titles.add(songs.getString(0));
        }
        return titles;
    }

    private static void assertStarted(MainActivity activity, Class<?> type) {
        // Reads the next started activity. If none was started, getNextStartedActivity gives null
        // and this fails with a NullPointerException.
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the list to show these rows (header letters and titles), then checks them. */
    private static void assertRows(ListView list, String... rows) {
        // Lists load asynchronously, so it waits for the expected rows first. The assertEquals
        // then reports the difference if they never came.
        waitFor(() -> rows(list).equals(asList(rows)));
        assertEquals(asList(rows), rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter position, headers included, is rendered and read.
            rows.add(text(list, i, R.id.title));
        }
        return rows;
    }

    /** The text of the row's view with this id, or of the row itself for a header. */
    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter rather than reading visible children, so rows
        // off screen count too.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) (view instanceof TextView ? view : view.findViewById(id))).getText().toString();
    }
}
