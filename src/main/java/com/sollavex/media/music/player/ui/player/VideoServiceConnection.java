/*
 * Completes the mini player's binding to VideoPlayerService: on connection it stores the service
 * on the fragment and then refreshes the video info.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives the mini player the bound VideoPlayerService, then shows the current video.
 */
class VideoServiceConnection implements ServiceConnection {

    final MiniPlayerFragment fragment;

    VideoServiceConnection(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only when this connection is bound to VideoPlayerService, whose onBind
        // returns PlayerServiceBinder; the service is stored first so updateVideoInfo can read it.
        fragment.videoPlayerService = ((PlayerServiceBinder) service).getService();
        fragment.updateVideoInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
