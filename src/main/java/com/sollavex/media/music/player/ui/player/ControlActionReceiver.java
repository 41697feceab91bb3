/*
 * Maps each known action string to a single PlayerService call and does no work of its own.
 * Unknown actions are ignored. The sleep timer and the external pause action both end in the same
 * pause.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries the local control broadcasts (sleep timer, equalizer, external buttons) to
 * PlayerService.
 */
class ControlActionReceiver extends BroadcastReceiver {

    final PlayerService service;

    ControlActionReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched exactly, and a null action matches none because equals is called on
        // the constants.
        String action = intent.getAction();
        if ("TIMER_PAUSE_MUSIC_ACTION".equals(action)) {
            service.pause();
        } else if ("EQUALIZER_ACTION".equals(action)) {
            service.handleEqualizerIntent(intent);
        } else if ("play_action_external".equals(action)) {
            service.play();
        } else if ("pause_action_external".equals(action)) {
            service.pause();
        } else if ("next_action_external".equals(action)) {
            service.playNext();
        } else if ("previous_action_external".equals(action)) {
            service.playPrevious();
        }
    }
}
