/*
 * Tests shake gestures end to end. The sensor screen saves a tap-count command and a sensitivity
 * and starts SensorDetectorService with them. The service turns accelerometer jolts into taps,
 * groups taps into counts of two to four, and sends the matching player command. pause drives
 * Robolectric's clock while the detector's polling runs in real time, so the tests wait for its
 * peakDelta and pendingTapTime fields to return to 0 before moving on. Some tests write
 * pendingTapTime directly to inject a detected tap.
 */
package com.sollavex.media.music.player.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavex.media.music.player.AppTest;
import com.sollavex.media.music.player.DrawerToolsTest;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.ui.player.PlayerService;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GesturesTest extends AppTest {

    /** Advances the clock; a pause over 800 ms also gives the detector (polling every 100 real ms) time to see it. */
    static void pause(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // Short gaps only move the clock, so taps within a group stay together.
        if (ms > 800) {
            AppHost.idleUntil(() -> false, 500);
        }
    }

    @Test
    public void shakesSendChosenCommandToPlayer() throws Exception {
        pause(1000); // uptime starts near 0 here; a real device is long past 500 ms
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer until one is added before the screen asks for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity a = startMain();
        DrawerToolsTest.row(a, NavItem.SENSOR);
        View v = DrawerToolsTest.screen(a);
        Spinner three = (Spinner) v.findViewById(R.id.sensor_3tap_setting);
        SeekBar sensitivity = (SeekBar) v.findViewById(R.id.sensor_sensitivity_seekbar);
        // The settings stay disabled until the switch is turned on.
        assertFalse(three.isEnabled());
        v.findViewById(R.id.sensor_switch).performClick();
        assertTrue(three.isEnabled() && sensitivity.isEnabled());
        three.getOnItemSelectedListener().onItemSelected(three, null, 1, 1); // Pause
        sensitivity.setProgress(70);
        DrawerToolsTest.row(a, NavItem.MY_MUSIC);
        DrawerToolsTest.row(a, NavItem.SENSOR); // reopened, the screen shows the saved sensitivity
        v = DrawerToolsTest.screen(a);
        sensitivity = (SeekBar) v.findViewById(R.id.sensor_sensitivity_seekbar);
        assertEquals(70, sensitivity.getProgress());
        // The shown value is progress divided by 100, so the maximum sends 1.0 below.
        assertEquals("0.70", ((TextView) v.findViewById(R.id.sensor_sensitivity_value)).getText().toString());
        sensitivity.setProgress(sensitivity.getMax());
        Intent sent = null;
        // Drains every started service intent and keeps the last one, which carries the final
        // settings.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            sent = i;
        }
        assertEquals("Pause", sent.getStringExtra("3taps_action"));
        assertEquals(1f, sent.getFloatExtra("sensitivity", 0), 0);
        SensorDetectorService detector = AppHost.service(SensorDetectorService.class);
        // The detector is started by hand with those settings.
        detector.onStartCommand(sent, 0, 1);

        PlayerService player = DrawerToolsTest.play(this);
        ShadowSensorManager shadow = shadowOf(sensors);
        // A first reading of 0 gives the baseline.
        shadow.sendSensorEventToListeners(event(accelerometer, 0));
        for (int i = 0; i < 3; i++) {
            // Each shake is three strong samples followed by quiet ones. The wait lets the
            // detector record the tap and reset before the next shake.
            for (float x : new float[]{12, 12, 12, 0, 0, 0, 0, 0}) {
                shadow.sendSensorEventToListeners(event(accelerometer, x));
            }
            assertTrue(waitFor(() -> detector.peakDelta == 0 && detector.pendingTapTime == 0));
            pause(300);
        }
        // A pause longer than the group gap closes the group of three, which maps to Pause.
        pause(1000);
        assertTrue(waitFor(() -> "Gesture detected: Pause".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(player.isPlaying());
        detector.onDestroy();
    }

    static SensorEvent event(Sensor sensor, float x) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, 0, 0})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
    }

    @Test
    public void tapsGroupTwoToFourAndMatchCommands() {
        pause(1000);
        SensorDetectorService detector = AppHost.service(SensorDetectorService.class);
        // Command names in any case map to the lower-case player actions with the _action_external
        // suffix.
        Intent settings = new Intent().putExtra("2taps_action", "Play")
                .putExtra("3taps_action", "next").putExtra("4taps_action", "PREVIOUS");
        detector.onStartCommand(settings, 0, 1);
        List<String> sent = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"play", "pause", "next", "previous"}) {
            filter.addAction(action + "_action_external");
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);

        taps(detector, 2, 300);
        // 900 ms gaps break the group, so these taps send nothing. Five taps are more than any
        // command takes.
        taps(detector, 3, 900); // too slow
        taps(detector, 5, 300); // too many
        taps(detector, 3, 300);
        taps(detector, 4, 300);
        assertEquals(Arrays.asList("play_action_external", "next_action_external", "previous_action_external"), sent);
        detector.onDestroy();
    }

    static void taps(SensorDetectorService detector, int count, long gapMs) {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                pause(gapMs);
            }
            // Writes a tap time as the shake detector would, then waits for the detector to take
            // it.
            detector.pendingTapTime = SystemClock.uptimeMillis();
            assertTrue(waitFor(() -> detector.pendingTapTime == 0));
        }
        // The long pause closes the group.
        pause(1000);
    }

    @Test
    public void sensitivityRaisesShakeThresholdAndDelay() {
        pause(1000);
        for (float sensitivity : new float[]{0, 1}) {
            // A jolt of 8 gives a filtered change of about 2.6 (over threshold 2, under 3), 10 about 3.2.
            SensorDetectorService detector = detector(sensitivity, 8);
            assertEquals(sensitivity == 0, detector.peakDelta > 0);
            long start = System.nanoTime();
            SensorDetectorService shaken = detector(sensitivity, 10);
            // Only the stronger jolt makes a tap, and at sensitivity 1 it appears only after the
            // delay.
            assertTrue(waitFor(() -> shaken.pendingTapTime != 0));
            long ms = (System.nanoTime() - start) / 1000000;
            assertTrue(ms + " ms", sensitivity == 0 || ms >= 199); // the tap waits out the delay
        }
    }

    static SensorDetectorService detector(float sensitivity, float jolt) {
        // Built directly rather than through AppHost. detectShake gets a single jolt on the x
        // axis.
        SensorDetectorService detector = new SensorDetectorService();
        detector.onStartCommand(new Intent().putExtra("sensitivity", sensitivity), 0, 1);
        detector.detectShake(jolt, 0, 0);
        return detector;
    }
}
