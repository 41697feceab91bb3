/*
 * Builds the main screen: a navigation drawer, a tabbed pager of music categories inside the music
 * layout, and a frame container where drawer choices swap in content fragments. onCreate builds
 * the drawer, then the pager, then either selects the first drawer entry or restores the saved
 * title. selectMenuItem turns a drawer position into a fragment, the color dialog or an outside
 * action, and showFragment switches between the music layout and the frame container, marks the
 * drawer row, sets the title and closes the drawer. The activity also starts both player services,
 * applies the stored theme color, loads a banner ad on each resume and asks the application object
 * for an interstitial.
 */
package com.sollavex.media.music.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sollavex.media.music.player.colorpicker.ColorPickerDialog;
import com.sollavex.media.music.player.drawer.DrawerItem;
import com.sollavex.media.music.player.drawer.DrawerListAdapter;
import com.sollavex.media.music.player.eq.EqualizerFragment;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.sensor.SensorSettingsFragment;
import com.sollavex.media.music.player.tabs.SlidingTabLayout;
import com.sollavex.media.music.player.tabs.TabPagerAdapter;
import com.sollavex.media.music.player.ui.SearchFragment;
import com.sollavex.media.music.player.ui.SettingsFragment;
import com.sollavex.media.music.player.ui.TimerFragment;
import com.sollavex.media.music.player.ui.player.MiniPlayerFragment;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.music.player.util.AppReviewHelper;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.NetworkUtils;
import com.sollavex.media.music.player.util.ThemeUtils;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

    // nav drawer title
    CharSequence title;

    // used to store app defaultTitle
    CharSequence defaultTitle;

    // slide menu items
    private String[] navDrawerItems;
    /**
     * Only read inside initDrawer, which recycles it once the drawer items are built, so it must
     * not be read again afterwards.
     */
    private TypedArray navDrawerIcons;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ArrayList<DrawerItem> drawerItems;
    private ActionBarDrawerToggle drawerToggle;
    DrawerListAdapter drawerAdapter;

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    private LinearLayout musicLayout;

    // tab titles
    private String[] tabTitles;
    SearchView searchView;
    private AdView adView;

    /**
     * Predefined list of colors that we want the user to choose from
     */
    int[] accentColors = {Color.rgb(0, 172, 193), Color.rgb(30, 130, 76),Color.rgb(109, 122, 138),
            Color.rgb(232, 126, 4), Color.rgb(124, 179, 66), Color.rgb(255, 93, 173),
            Color.rgb(86, 119, 252), Color.rgb(124, 179, 66), Color.rgb(191, 85, 237),
            Color.GRAY, Color.rgb(36, 88, 127), Color.rgb(76, 175, 80),
            Color.rgb(37, 158, 255), Color.rgb(255, 171, 0), Color.rgb(82, 182, 2)};

    /**
     * Built at field initialisation with this activity, so the listener exists before loadBannerAd
     * attaches it to the banner view.
     */
    private AdListener adListener = new MainAdListener(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initDrawer();
        initViewPager();
        // A null bundle means a fresh launch rather than a restore after a configuration change or
        // process death.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            selectMenuItem(0);
        } else {
            // The restored screen keeps the title and, over a content fragment, the hidden music
            // layout that its selection set.
            setTitle(savedInstanceState.getCharSequence("title"));
            // The fragment manager restores a content fragment into the frame container, but the
            // music layout's visibility is not part of the saved state, so it is recomputed here
            // from whether such a fragment exists.
            if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
                musicLayout.setVisibility(View.GONE);
            }
        }

        // Both services are started on every onCreate; if a service is already running,
        // startService only delivers the intent again.
        startService(new Intent(this, PlayerService.class));
        startService(new Intent(this, VideoPlayerService.class));

        // Must follow initViewPager because applyThemeColor writes to slidingTabs.
        applyThemeColor();
        AppReviewHelper.recordUsage(this);
        AppReviewHelper.maybeShowReview(this);

        // The cast assumes the manifest declares MusicApplication as the application class;
        // otherwise it throws ClassCastException.
        MusicApplication application = (MusicApplication) getApplication();
        // Creating the ad first is required, since requestInterstitial calls loadAd on the field
        // without a null check.
        application.createInterstitialAd();
        application.requestInterstitial();
    }

    /**
     * Hides or shows the whole container around the banner, not just the AdView.
     */
    public void setAdVisible(boolean visible) {
        findViewById(R.id.admob_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    private void initDrawer() {
        Logger.verbose("MainActivity", "init drawer layout");

        // Both start as the activity's label; title then follows every setTitle call.
        title = defaultTitle = getTitle();

        navDrawerItems = getResources().getStringArray(R.array.nav_drawer_items);
        navDrawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);

        drawerItems = new ArrayList<>();

        // List index i equals the NavItem ordinal, which selectMenuItem relies on; both resource
        // arrays need at least as many entries as NavItem has values, and a missing icon resource
        // yields -1.
        for(int i=0; i < NavItem.values().length; i++) {
            if (i == NavItem.THEME_COLOR.ordinal()) {
                // The theme color entry is the only one built with the third argument set to true.
                drawerItems.add(new DrawerItem(navDrawerItems[i], navDrawerIcons
                        .getResourceId(i, -1), true));
            } else {
                drawerItems.add(new DrawerItem(navDrawerItems[i], navDrawerIcons
                        .getResourceId(i, -1)));
            }
        }

        // Recycle the typed array
        navDrawerIcons.recycle();

        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        drawerAdapter = new DrawerListAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);

        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.mipmap.ic_drawer,
                R.string.app_name, R.string.app_name);

        // Registering the toggle as drawer listener lets it animate the home icon as the drawer
        // opens and closes.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void initViewPager() {
        musicLayout = (LinearLayout) findViewById(R.id.music_main_layout);

        // inserting tabs in the TabPagerAdapter
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The tab titles handed to the adapter set the tab labels on the strip.
        tabTitles = getResources().getStringArray(R.array.nav_tab_items);

        TabPagerAdapter adapterViewPager = new TabPagerAdapter(getSupportFragmentManager(),
                tabTitles);
        viewPager.setAdapter(adapterViewPager);

        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);

        // Page selections go to PageChangeListener, which treats positions as MediaCategory
        // ordinals for screen tracking.
        slidingTabs.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        setupSearchView(menu);

        return true;
    }

    /**
     * Tints the collapsed search icon and the query text and hint with the action bar text color;
     * both lookups are null-checked, so a missing view only skips its tint.
     */
    private void setupSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        if (searchIcon != null) {
            searchIcon.setColorFilter(getResources().getColor(R.color.actionbar_text_color));
        }
        TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.actionbar_text_color));
            textView.setHintTextColor(getResources().getColor(R.color.actionbar_text_color));
        }

        searchView.setOnSearchClickListener(new SearchClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance, so the home button opens or closes the drawer
        // before any other handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        boolean handled = true;
        switch(item.getItemId()) {

            // Reported as handled without action; the search item's action view expands on its
            // own.
            case R.id.menu_search:
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the options menu is prepared, so the search item is hidden while the
        // drawer is open.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        // hide action bar search item when nav drawer is opened
        menu.findItem(R.id.menu_search).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Shows a {@link ColorPickerDialog} with a predefined list of colors
     */
    private void showColorPicker() {
        new ColorPickerDialog(this, accentColors)
                .setRoundButtons(true)
                .setTitle(getString(R.string.custom_color))
                .setDefaultColor(Color.BLACK)
                .setOnColorSelectListener(new ColorSelectListener(this))
                .setColumns(5)
                .show();
    }

    /**
     * Applies the theme color to the actionbar and all other widgets
     */
    final void applyThemeColor() {
        // A value of -1 means no theme color is stored, and nothing is changed.
        int themeColor = ThemeUtils.getThemeColor(this);

        if (themeColor != -1) {
            ColorDrawable colorDrawable = new ColorDrawable(themeColor);
            getSupportActionBar().setBackgroundDrawable(colorDrawable);

            //  Changing color of ViewPagerIndicator slides
            slidingTabs.setSelectedIndicatorColors(themeColor);

            // Apply theme color to mini player fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(
                    R.id.mini_player_fragment);
            // Only the mini player fragment is re-tinted here; other fragments are not touched.
            if (fragment != null && fragment instanceof MiniPlayerFragment) {
                ((MiniPlayerFragment) fragment).applyThemeColor();
            }
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     * */
    void selectMenuItem(int position) {
        // Stays null for MY_MUSIC and for any position matching no branch, which makes
        // showFragment remove the current content fragment instead of adding one.
        Fragment fragment = null;
        if (NavItem.MY_MUSIC.ordinal() == position) {
            // already in main activity

            musicLayout.setVisibility(View.VISIBLE);

        } else if (NavItem.SEARCH.ordinal() == position) {
            fragment = new SearchFragment();

        } else if (NavItem.EQUALIZER.ordinal() == position) {
            fragment = new EqualizerFragment();

        } else if (NavItem.SENSOR.ordinal() == position) {
            fragment = new SensorSettingsFragment();

        } else if (NavItem.TIMER.ordinal() == position) {
            fragment = new TimerFragment();

        } else if (NavItem.THEME_COLOR.ordinal() == position) {
            // Showing the color picker dialog
            showColorPicker();
            // Returning skips showFragment, so the checked drawer row, the title and the drawer
            // state stay as they were.
            return;

        } else if (NavItem.SETTINGS.ordinal() == position) {
            fragment = new SettingsFragment();

        } else if (NavItem.RATING.ordinal() == position) {
            // Opens the web address with an ACTION_VIEW intent; like the color picker, it returns
            // before showFragment.
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.sollavex.media.music.player"));
            startActivity(marketIntent);
            return;
        } else if (NavItem.EXIT.ordinal() == position) {
            // The process ends here, so the call to showFragment below is not reached for this
            // position.
            System.exit(0);
        }

        // For example, the SEARCH position arrives with a new SearchFragment, hides the music
        // layout and replaces the frame container.
        showFragment(fragment, position);
    }

    final void showFragment(Fragment frag, int position) {
        Logger.debug("MainActivity", "change Menu Fragment at position " + position);

        FragmentManager fragManager = getSupportFragmentManager();

        if (frag != null) {

            musicLayout.setVisibility(View.GONE);

            Fragment curFrag = fragManager.findFragmentById(R.id.frame_container);
            // Choosing the type already shown returns early, without replacing it, updating the
            // title or closing the drawer; SearchFragment is excluded, so a repeated search
            // selection always installs a fresh one.
            if (curFrag != null && ! (curFrag instanceof SearchFragment)
                    && curFrag.getClass().isInstance(frag)) {
                Logger.info("MainActivity", "request change same fragment "
                        + "so do not change anything");
                return;
            }

            // update the main content by replacing fragments
            fragManager.beginTransaction()
                    .replace(R.id.frame_container, frag)
                    .commit();

        } else {
            // display music main layout and destroy previously fragment if needed
            // for viewing media items
            Fragment curFrag = fragManager.findFragmentById(R.id.frame_container);
            // With no fragment to show, the music layout's visibility is left as the caller set it
            // and any content fragment is removed.
            if (curFrag != null) {
                fragManager.beginTransaction().remove(curFrag).commit();
            }
        }
        // update selected item and defaultTitle, then close the drawer
        drawerList.setItemChecked(position, true);
        // Shared by both branches, so the drawer row and the title follow the position even when
        // only the music layout is shown.
        drawerList.setSelection(position);
        // changeheader
        setTitle(navDrawerItems[position]);

        // Closing the drawer lets onPrepareOptionsMenu show the search item again.
        drawerLayout.closeDrawer(drawerList);
        if (searchView != null) {
            // Clears any query left from an earlier screen without submitting it.
            searchView.setQuery("", false);
        }
    }

    @Override
    public void setTitle(CharSequence newTitle) {
        // Storing the title lets onSaveInstanceState save it under the key that onCreate reads
        // back.
        title = newTitle;
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads when restoring.
        outState.putCharSequence("title", title);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle syncs only after restore, so the drawer icon matches whether the drawer came
        // back open or closed.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The null check covers calls that arrive before initViewPager has set musicLayout.
     */
    public void setMusicLayoutVisible(boolean visible) {
        if (musicLayout != null) {
            musicLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // some fragment may push into back stack
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // The count is read before super pops the back stack; with exactly one entry, the pop
        // empties it, so the music layout is shown again.
        super.onBackPressed();
        if (backStackCount == 1)
            setMusicLayoutVisible(true);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    private void loadBannerAd() {
        // When offline, no request is built and the banner container is hidden instead.
        if (NetworkUtils.isConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = getAdView();
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);

        } else {
            setAdVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // loadBannerAd sets adView only when online, so after offline resumes the field can still
        // be null here.
        loadBannerAd();

        if (adView != null) {
            adView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause, as its resume comes after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        // Destroying the banner view ends its ad loading; the container is hidden so no empty ad
        // space is left.
        if (adView != null) {
            adView.destroy();
            setAdVisible(false);
        }
        super.onDestroy();
    }
}
