/*
 * Turns a message whose obj is a command string into a short toast that puts the detected-action
 * label in front of that string. SensorDetectorService creates it in onCreate, so each message is
 * handled on that thread's looper.
 */
package com.sollavex.media.music.player.sensor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sollavex.media.music.player.R;

class ActionToastHandler extends Handler {

    final SensorDetectorService service;

    ActionToastHandler(SensorDetectorService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        String message = (String) msg.obj;
        Toast.makeText(
                service,
                service.getString(R.string.action_detected_label)
                        + " " + message, Toast.LENGTH_SHORT)
                .show();
    }
}
