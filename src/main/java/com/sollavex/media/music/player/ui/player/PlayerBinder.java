/*
 * Binder returned from PlayerService's binding; a bound client casts the IBinder to it and calls
 * getService to reach the running service directly.
 */
package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

/**
 * Hands bound clients the PlayerService itself.
 */
public class PlayerBinder extends Binder {

    private final PlayerService service;

    public PlayerBinder(PlayerService service) {
        this.service = service;
    }

    public PlayerService getService() {
        return service;
    }
}
