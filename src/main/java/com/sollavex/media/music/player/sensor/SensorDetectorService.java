/*
 * Runs as a started service that turns accelerometer shakes into counted taps, and tap counts into
 * playback commands. onSensorChanged passes each reading to detectShake, which high-pass filters
 * it and arms a Timer when the change in the filtered axis sum exceeds shakeThreshold. When that
 * timer's ShakeResetTask fires, it stamps pendingTapTime. A detector thread started in onCreate
 * polls that stamp, counts taps and, after a quiet gap, maps 2, 3 or 4 taps to a local broadcast
 * and a toast through ActionToastHandler. The tap loop, the timer task and scheduleShakeTimer all
 * lock the service instance.
 */
package com.sollavex.media.music.player.sensor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.media.music.player.R;

import java.util.Timer;
import java.util.TimerTask;

public class SensorDetectorService extends Service implements SensorEventListener {

    private static final String logTag = SensorDetectorService.class.getSimpleName();

    // Time of last sensor event
    private long lastSensorTime = 0;
    // Time of last detected event
    volatile long pendingTapTime = 0;
    // Time the last tap was counted
    private long lastTapTime = 0;
    // Total accumulated tap events
    private int tapCount=0;

    /**
     * Set true in onCreate before the detector thread starts; onStartCommand checks it before
     * honouring a disable request.
     */
    volatile boolean running = false;
    /**
     * Once true, it ends the detector loop and makes onSensorChanged ignore readings; nothing in
     * this class sets it back to false.
     */
    private volatile boolean disabled = false;

    // Max time allowed between consecutive taps, in ms
    private volatile int maxTapIntervalMs = 800;

    private volatile boolean stopped = false;

    /**
     * Command labels for 2, 3 and 4 taps, taken from the start intent; a missing extra gives null,
     * which makes that count do nothing.
     */
    private String twoTapAction = null;
    private String threeTapAction = null;
    private String fourTapAction = null;

    // Shows a toast for detected actions
    private Handler toastHandler;

    long lastUpdateTime = -1;
    private final float[] lastRawAccel = new float[3];
    private final float[] filteredAccel = new float[3];

    /**
     * Largest shakeDelta seen since the current shake timer was armed; ShakeResetTask resets it to
     * 0.
     */
    float peakDelta = 0;
    private float shakeThreshold = 2;
    private long shakeDelayMs = 150;
    private Timer shakeTimer;
    private float prevFilteredX, prevFilteredY, prevFilteredZ;
    private float filteredX, filteredY, filteredZ;
    float shakeDelta;
    Thread detectorThread;

    @Override
    public int onStartCommand(Intent myIntent, int myFlags, int myStartID) {

        // START_STICKY restarts can deliver a null intent, and in that case all current settings
        // are kept.
        Bundle myExtras = myIntent == null ? null : myIntent.getExtras();
        if (myExtras != null) {
            maxTapIntervalMs = myExtras.getInt("maxTimeBetweenTaps", maxTapIntervalMs);

            // for shake detection
            if (myExtras.containsKey("sensitivity")) {
                // With sensitivity 0.5 the threshold becomes 2.5 and the delay 175 ms; without the
                // key, both keep their current values.
                float sensitivity = myExtras.getFloat("sensitivity", 0);
                // higher threshold = less sensitive
                shakeThreshold = 2f + (1 * sensitivity);

                // longer delay = less sensitive
                shakeDelayMs = (long)(150 + 50 * sensitivity);
            }

            // Only a false value has an effect, and only while running; a true value leaves
            // disabled unchanged.
            if (myExtras.containsKey("enabled")) {
                boolean enabled = myExtras.getBoolean("enabled", false);

                // if this is already running, disable
                if (!enabled && running) {
                    this.disabled = true;
                }
            }

            twoTapAction = myExtras.getString("2taps_action");
            threeTapAction = myExtras.getString("3taps_action");
            fourTapAction = myExtras.getString("4taps_action");
        }

        // Asks the system to recreate the service after it is killed, passing a null intent.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    final void stopListening() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = android.os.SystemClock.uptimeMillis();
        // The first reading after creation is dropped because lastSensorTime is still 0, and every
        // reading is dropped once disabled is set.
        if (lastSensorTime == 0 || disabled) {
            // skip
        } else {

            // Exceptions from detectShake are printed and swallowed, so they do not propagate out
            // of the sensor callback.
            try {
                detectShake(event.values[0], event.values[1], event.values[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastSensorTime = now;
    }

    // Magnitude
    double vectorLength(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }

    // Clamp between min and max
    double clamp(double val, double min, double max) { return val > max ? max : val < min ? min : val; }

    public void detectShake(float x, float y, float z) {
        // Base smoothing factor, about 0.971 (1.111 / 1.144).
        float alpha = (1 / 0.9f) / (1 / 0.9f + 1 / 30f);
        float myTolerance = 0.033f;

        double filteredVecLen = vectorLength(filteredAccel[0], filteredAccel[1], filteredAccel[2]);
        double rawAccelVecLen = vectorLength(x, y, z);
        // diff is 0 when the filtered and raw magnitudes differ by at most 0.033, and reaches 1 at
        // 0.066 or more; for example, 0.05 gives 0.05/0.033 - 1 ≈ 0.52. The next step then moves
        // alpha from about 0.971 at diff 0 down to a third of that, about 0.324, at diff 1.
        float diff = (float) clamp(Math.abs(filteredVecLen - rawAccelVecLen) / myTolerance - 1, 0, 1);

        // Lower alpha when the magnitude changes quickly
        alpha = diff * alpha / 3.0f + (1 - diff) * alpha;

        // High-pass filter on the raw acceleration
        filteredAccel[0] = (filteredAccel[0] + x - lastRawAccel[0]) * alpha;
        filteredAccel[1] = (filteredAccel[1] + y - lastRawAccel[1]) * alpha;
        filteredAccel[2] = alpha * (filteredAccel[2] + z - lastRawAccel[2]);

        // The raw values are stored only after filtering, because each filter step needs the
        // previous raw sample.
        lastRawAccel[0] = x;
        lastRawAccel[1] = y;
        lastRawAccel[2] = z;

        // Save timestamp for next delta detection
        lastUpdateTime = android.os.SystemClock.uptimeMillis();

        this.filteredX = filteredAccel[0];
        this.filteredY = filteredAccel[1];
        this.filteredZ = filteredAccel[2];

        // Measures how far the sum of the three filtered axes moved since the previous sample; for
        // example, sums of 1.0 then -1.5 give 2.5, which exceeds the default threshold of 2.
        shakeDelta = Math.abs(this.filteredX + this.filteredY + this.filteredZ
                - prevFilteredX - prevFilteredY - prevFilteredZ);

        if (shakeDelta > this.shakeThreshold) {
            scheduleShakeTimer();
        }

        // Keeps this sample's filtered values for the next call's delta.
        this.prevFilteredX = this.filteredX;
        this.prevFilteredY = this.filteredY;
        this.prevFilteredZ = this.filteredZ;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    final void startListening() {
        Sensor sensor;
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The filter constants apply per sample, so the fastest rate gives detectShake as many
        // samples as the device delivers.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Holds the service lock except inside wait, which releases it every 100 ms so ShakeResetTask
     * and scheduleShakeTimer can run. The loop ends when disabled is set or when an interrupt
     * makes wait throw.
     */
    final synchronized void runTapDetection() throws InterruptedException {

        while (!disabled) {
            wait(100);
            long dtime = android.os.SystemClock.uptimeMillis();

            // Check if new tap has accumulated
            if (dtime - pendingTapTime < 500) {
                ++tapCount;
                pendingTapTime = 0;
                lastTapTime = dtime;
            } else if (tapCount>0) {
                // A sequence closes only after maxTapIntervalMs with no new tap. For example, with
                // 800 ms and taps counted at 0 and 400 ms, the first poll after 1200 ms dispatches
                // a two-tap action.
                if (dtime - lastTapTime > maxTapIntervalMs) {
                    // Single taps and counts above 4 are discarded, and the count resets either
                    // way.
                    if (tapCount>=2 && tapCount<=4) {
                        dispatchTapAction(tapCount);
                    }
                    tapCount = 0;
                }
            }
        }
    }

    /**
     * Counts 2, 3 and 4 select a command. With no command nothing is broadcast and no toast is
     * shown.
     */
    private void dispatchTapAction(int count) {
        String command = null;
        String broadcastAction = null;
        if (count == 2) {
            command = twoTapAction;
        } else if (count == 3) {
            command = threeTapAction;
        } else if (count == 4) {
            command = fourTapAction;
        }

        if (command != null) {
            // The stored label is compared, ignoring case, with the localized play, pause, next
            // and previous strings to choose the broadcast action name.
            if (command.equalsIgnoreCase(getString(R.string.play_label))) {
                broadcastAction = "play_action_external";
            } else if (command.equalsIgnoreCase(getString(R.string.pause_label))) {
                broadcastAction = "pause_action_external";
            } else if (command.equalsIgnoreCase(getString(R.string.next_label))) {
                broadcastAction = "next_action_external";
            } else if (command.equalsIgnoreCase(getString(R.string.previous_label))) {
                broadcastAction = "previous_action_external";
            }

            // The broadcast stays within this app's process. The toast goes through the handler
            // because this code runs on the detector thread.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(broadcastAction));
            postActionMessage(command);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate() {
        // Keeps this instance from starting a second detector thread.
        if (detectorThread == null) {
            running = true;
            // Thread detects tapping time out and executes command
            detectorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runTapDetection();
                    } catch (InterruptedException ie) {
                        // This thread can be interrupted when service is stopped
                    }
                }
            });
            detectorThread.start();
        }

        // Create message handler for showing toast of detected action
        if (toastHandler == null) {
            // Built on the thread running onCreate, so its messages, and therefore the toasts, are
            // handled on that thread's looper.
            toastHandler = new ActionToastHandler(this);
        }
        startListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sensor readings are stopped before the detector thread and the shake timer are shut
        // down.
        stopListening();
        if (detectorThread != null) {
            // The interrupt makes the pending wait throw InterruptedException, which ends
            // runTapDetection.
            detectorThread.interrupt();
        }
        toastHandler = null;
        if (shakeTimer != null) {
            shakeTimer.cancel();
            shakeTimer = null;
        }
    }

    /**
     * Fires shakeDelayMs after the latest new peak and turns the finished shake into one pending
     * tap.
     */
    private class ShakeResetTask extends TimerTask {
        @Override
        public void run() {
            // Shares the service lock with scheduleShakeTimer, so a peak update cannot interleave
            // with this reset.
            synchronized (SensorDetectorService.this) {
                if (peakDelta > shakeThreshold) {
                    // Record a tap for the detector thread
                    pendingTapTime = android.os.SystemClock.uptimeMillis();
                }
                peakDelta = 0;
                // Ends the timer's thread once this, its last task, has run.
                if (shakeTimer != null) {
                    // Cancelling from inside its own task is allowed and lets the timer's thread
                    // finish.
                    shakeTimer.cancel();
                }
                shakeTimer = null;
            }
        }
    }

    /**
     * A larger delta cancels and replaces the armed timer, restarting the delay, so one growing
     * shake yields one tap; smaller deltas leave the armed timer alone. For example, deltas 3, 4
     * and 3.5 arriving within 150 ms restart the timer at 4, and it fires 150 ms after that.
     */
    private synchronized void scheduleShakeTimer() {
        if (peakDelta < shakeDelta) {
            peakDelta = shakeDelta;
            if (shakeTimer != null) {
                shakeTimer.cancel();
                shakeTimer = null;
            }
        }
        if (shakeTimer == null) {
            shakeTimer = new Timer();
            shakeTimer.schedule(new ShakeResetTask(), shakeDelayMs);
        }
    }

    private void postActionMessage(String command) {
        // Called on the detector thread; the message carries the command string that
        // ActionToastHandler shows.
        Message message = toastHandler.obtainMessage();
        message.obj = command;
        toastHandler.sendMessage(message);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task.
        stopSelf();
    }
}
