/*
 * Binder returned from VideoPlayerService's binding; clients cast the IBinder to it, as
 * VideoServiceConnection does, to reach the service.
 */
package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

/**
 * Hands bound clients the VideoPlayerService itself.
 */
public class PlayerServiceBinder extends Binder {

    private final VideoPlayerService service;

    public PlayerServiceBinder(VideoPlayerService service) {
        this.service = service;
    }

    public VideoPlayerService getService() {
        return service;
    }
}
