/*
 * Two static helpers: isConnected asks ConnectivityManager for the active network, and
 * isOnExternalSdCard compares a path against the roots of the app's secondary external file dirs.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Network and storage checks.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when path lies on a removable volume. The first app files dir is on the primary
     * external storage; each further one sits under the root of a secondary volume.
     */
    public static boolean isOnExternalSdCard(Context context, String path) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is skipped as the primary storage; null entries, which ContextCompat returns for
        // unavailable volumes, are skipped too.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && path != null) {
                String dir = dirs[i].getAbsolutePath();
                int appPart = dir.indexOf("/Android/data/");
                // For a dir like /storage/card/Android/data/app/files, the root /storage/card plus
                // a slash must prefix the path; the slash keeps /storage/cardX from matching.
                if (appPart > 0 && path.startsWith(dir.substring(0, appPart) + "/")) {
                    return true;
                }
            }
        }
        return false;
    }
}
