/*
 * Relays notification button presses: each start is turned into a plain broadcast of the same
 * action, and the service then stops again.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the notification buttons' PendingIntents: each start is sent on as a broadcast of
 * the same action, which PlayerService or VideoPlayerService receives.
 */
public class PlayerNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the action is copied; extras and data of the incoming intent are not forwarded.
        sendBroadcast(new Intent(intent.getAction()));
        // stopSelf with the startId stops the service only if no newer start has arrived
        // meanwhile, so quick successive taps are each relayed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
