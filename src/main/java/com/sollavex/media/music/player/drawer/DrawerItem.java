/*
 * Immutable data for one drawer row, read by the drawer adapter. The flag decides whether the row
 * shows the theme-color swatch.
 */
package com.sollavex.media.music.player.drawer;

/**
 * One navigation drawer row: its title, its icon and whether it shows the theme color swatch.
 */
public class DrawerItem {

    private String title;
    private int iconRes;
    private boolean themeColored;

    public DrawerItem(String title, int iconRes) {
        // Rows made this way never show the swatch.
        this(title, iconRes, false);
    }

    public DrawerItem(String title, int iconRes, boolean themeColored) {
        this.title = title;
        this.iconRes = iconRes;
        this.themeColored = themeColored;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isThemeColored() {
        return themeColored;
    }
}
