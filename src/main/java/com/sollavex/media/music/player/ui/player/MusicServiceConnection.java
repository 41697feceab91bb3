/*
 * Completes binding for MiniPlayerFragment: the binder is unwrapped into PlayerService and stored
 * on the fragment before the info refresh, which reads it.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gives the mini player the bound PlayerService, then shows the current song.
 */
class MusicServiceConnection implements ServiceConnection {

    final MiniPlayerFragment fragment;

    MusicServiceConnection(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast to PlayerBinder means this connection only suits bindings to PlayerService.
        fragment.playerService = ((PlayerBinder) service).getService();
        fragment.updateMusicInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
