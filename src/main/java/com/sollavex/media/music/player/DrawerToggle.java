/*
 * Keeps the action bar in step with the drawer. Each open or close first lets
 * ActionBarDrawerToggle animate, then sets the title and invalidates the options menu, so
 * onPrepareOptionsMenu runs again with the drawer's new state.
 */
package com.sollavex.media.music.player;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that shows the app title while the drawer is open and the screen title while it
 * is closed, and rebuilds the options menu so the search item follows the drawer.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * The typed activity is kept apart from the plain Activity given to super, because its title
     * fields and support action bar are read here.
     */
    final MainActivity mainActivity;

    DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,
                 int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The screen title is read again on every close, so a title set while the drawer was open
        // still shows up once it closes.
        mainActivity.getSupportActionBar().setTitle(mainActivity.title);
        // calling onPrepareOptionsMenu() to show action bar icons
        mainActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.getSupportActionBar().setTitle(mainActivity.defaultTitle);
        // calling onPrepareOptionsMenu() to hide action bar icons
        mainActivity.supportInvalidateOptionsMenu();
    }
}
