/*
 * Tests the equalizer screen and PlayerService's equalizer together. play starts a song in the
 * service so that it builds an Equalizer, which the RecordingEqualizer shadow captures along with
 * its audio session, reporting a level range of -1200..1200. The tests then pick modes or drag
 * sliders on EqualizerFragment. They check the captured equalizer, the service's band levels and
 * the values saved in the service's preferences, including how saved bands spread over five bands
 * and are clamped. Static fields of the shadow and of PlayerService carry state between steps, so
 * play clears the captured equalizer first.
 */
package com.sollavex.media.music.player.eq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sollavex.media.music.player.AppTest;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.model.NavItem;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.player.PlayerService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.Optional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(shadows = EqualizerTest.RecordingEqualizer.class)
public class EqualizerTest extends AppTest {

    /**
     * Keeps the last Equalizer made and its session (Robolectric records them only up to SDK 29),
     * and reports a band level range of -1200..1200 (Robolectric's is 0..0).
     */
    @Implements(Equalizer.class)
    public static class RecordingEqualizer extends ShadowEqualizer {
        static Equalizer last;
        static int session;
        @RealObject
        Equalizer real;

        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // Runs the real constructor first so the Equalizer behaves as Robolectric's does, then
            // records it.
            Shadow.invokeConstructor(Equalizer.class, real, ClassParameter.from(int.class, priority),
                    ClassParameter.from(int.class, audioSession));
            last = real;
            session = audioSession;
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Only the level-range query is answered here. The parameter is compared with the byte
            // form of PARAM_LEVEL_RANGE.
            if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                // Answers with two shorts, minimum then maximum.
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1200), AudioEffect.shortToByteArray((short) 1200))));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("player_service_pref_file", Context.MODE_PRIVATE);
    }

    /** Plays a song in PlayerService, as the Songs tab starts it, until it has an equalizer. */
    private PlayerService play() throws Exception {
        addSongs("A");
        // The service plays from CurrentMedia's cursor, so it gets every song before the start
        // intent.
        CurrentMedia.getInstance(app).setCursor(app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
        // Cleared so the wait sees the equalizer of this play, not one left by an earlier test.
        RecordingEqualizer.last = null;
        PlayerService service = AppHost.service(PlayerService.class);
        service.onStartCommand(new Intent().putExtra("start_play_position", 0), 0, 1);
        assertTrue(waitFor(() -> RecordingEqualizer.last != null));
        return service;
    }

    private static EqualizerFragment open(MainActivity activity, NavItem item) {
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, item.ordinal(), 0);
        AppHost.idle();
        return (EqualizerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void select(EqualizerFragment fragment, int mode) {
        fragment.modeSpinner.setSelection(mode);
        AppHost.idle();
    }

    @Test
    public void equalizerScreenSetsModesAndSendsDraggedBands() throws Exception {
        PlayerService service = play();
        Equalizer equalizer = RecordingEqualizer.last;
        MainActivity activity = startMain();
        EqualizerFragment fragment = open(activity, NavItem.EQUALIZER);
        select(fragment, 0);
        assertFalse(fragment.bandsLayout.getSlider(0).isEnabled());
        assertFalse(equalizer.getEnabled());
        select(fragment, 1);
        assertTrue(equalizer.getEnabled());
        assertEquals(1, service.getEqualizerMode());
        // Slider progress is level plus 1500, so a 0..3000 slider spans -1500..1500. Mode 1's
        // first band level is 1020.
        assertEquals(1020 + 1500, fragment.bandsLayout.getSlider(0).getProgress());
        // A preset's levels reach the playing equalizer, clamped to its range (Pop's 1230).
        select(fragment, 2);
        // Band 0 of mode 2 is 1230 and becomes 1200, the top of the range.
        assertArrayEquals(new short[]{1200, 0, 0, 0, 600}, service.getBandLevels());
        assertEquals(600, equalizer.getBandLevel((short) 4));
        assertEquals(2, service.getEqualizerMode());

        // A drag to the top of band 2 reaches the playing equalizer, clamped to its range.
        equalizer.setBandLevel((short) 2, (short) 700);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A touch at y 0 is the slider's top, which gives its maximum progress.
            fragment.bandsLayout.getSlider(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 0, 0));
        }
        AppHost.idle();
        assertEquals(1200, equalizer.getBandLevel((short) 2));
        // The playing level is saved clamped, while EQ_BAND_2 keeps the unclamped 1500 that the
        // slider chose.
        assertEquals(1200, prefs().getInt("CURRENT_EQ_BAND_2", -1));
        assertEquals(1500, prefs().getInt("EQ_BAND_2", 0));

        open(activity, NavItem.MY_MUSIC);
        fragment = open(activity, NavItem.EQUALIZER);
        // A drag leaves the presets, so the reopened screen shows mode 6, with the saved 1500 as
        // progress 3000.
        assertEquals(6, fragment.modeSpinner.getSelectedItemPosition());
        assertEquals(3000, fragment.bandsLayout.getSlider(2).getProgress());
        assertTrue(equalizer.getEnabled());
    }

    @Test
    public void serviceEqualizerFollowsSessionModeAndRange() throws Exception {
        // Three saved bands in mode 2, for an equalizer with five bands.
        prefs().edit().putInt("EQUALIZER_MODE", 2).putInt("EQ_BAND_0", -600)
                .putInt("EQ_BAND_1", 0).putInt("EQ_BAND_2", 1000).commit();
        PlayerService service = play();
        assertEquals(service.getMediaPlayer().getAudioSessionId(), RecordingEqualizer.session);
        assertTrue(RecordingEqualizer.last.getEnabled());
        // The three saved levels are spread over five bands by linear interpolation: -600,
        // (-600+0)/2, 0, (0+1000)/2, 1000.
        assertArrayEquals(new short[]{-600, -300, 0, 500, 1000}, PlayerService.interpolatedBands);

        // A band level sent by broadcast is clamped as well, so -1300 becomes -1200.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("EQUALIZER_ACTION")
                .putExtra("EQUALIZER_BAND", (short) 1).putExtra("EQUALIZER_BAND_LEVEL", (short) -1300));
        AppHost.idle();
        assertEquals(-1200, service.getBandLevels()[1]);
    }

    @Test
    public void savedBandsReloadAndOutOfRangePresetIsCustom() throws Exception {
        EqualizerFragment fragment = open(startMain(), NavItem.EQUALIZER);
        select(fragment, 1);
        short[] levels = {-1500, -700, 0, 300, 1500};
        // Preset 9 is out of range, so the levels are treated as custom.
        fragment.restorePreset((short) 9, levels);
        // -700 + 1500 = 800.
        assertEquals(800, fragment.bandsLayout.getSlider(1).getProgress());
        fragment.saveBands();
        AppHost.idle();
        assertEquals(6, fragment.modeSpinner.getSelectedItemPosition());
        PlayerService service = AppHost.service(PlayerService.class);
        assertEquals(6, service.getEqualizerMode());

        // Changed so that the restart must reload the saved bands to get -700 back.
        PlayerService.interpolatedBands[1] = 0;
        // A null intent still makes the service read its saved bands.
        service.onStartCommand(null, 0, 1);
        assertArrayEquals(levels, PlayerService.interpolatedBands);
        // One saved band gives its level to all five.
        prefs().edit().clear().putInt("EQ_BAND_0", 450).commit();
        service.onStartCommand(null, 0, 2);
        assertArrayEquals(new short[]{450, 450, 450, 450, 450}, PlayerService.interpolatedBands);
    }
}
