/*
 * Lists the drawer rows in position order, so a row index and its constant's ordinal are the same
 * number.
 */
package com.sollavex.media.music.player.model;

/**
 * Navigation drawer rows. The ordinal is the drawer position, so nav_drawer_items and
 * nav_drawer_icons list their entries in this order.
 */
public enum NavItem {
    MY_MUSIC,
    SEARCH,
    EQUALIZER,
    SENSOR,
    TIMER,
    THEME_COLOR,
    SETTINGS,
    RATING,
    EXIT
}
