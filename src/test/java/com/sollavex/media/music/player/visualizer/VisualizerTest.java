/*
 * Checks what the music player's spectrum page saves and draws, under Robolectric. The first two
 * tests play one song through PlayerService, build MusicPlayerActivity, move its view pager to the
 * third page and take the attached SpectrumFragment. They then compare its chart-mode spinner, its
 * saved preference and what its VisualizerView draws. RecordingCanvas turns each draw call into a
 * string, and drawn() reduces the result to the kind of the first shape. The last test calls the
 * four renderers directly on fixed captures, so their exact coordinates are pinned.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.sollavex.media.music.player.AppTest;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.host.AppHost;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.visualizer.renderer.BarRenderer;
import com.sollavex.media.music.player.visualizer.renderer.DualPaintRenderer;
import com.sollavex.media.music.player.visualizer.renderer.HistogramRenderer;
import com.sollavex.media.music.player.visualizer.renderer.LineRenderer;
import com.sollavex.media.music.player.visualizer.renderer.Renderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VisualizerTest extends AppTest {

    /** Records each shape drawn on it, with the stroke width of lines. */
    static class RecordingCanvas extends Canvas {
        /**
         * Entries are kept in call order, and each starts with its kind and a space, so drawn()
         * can cut the kind off at the first space.
         */
        final List<String> shapes = new ArrayList<>();

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            shapes.add("line " + Arrays.toString(new float[]{x0, y0, x1, y1}));
        }

        @Override
        public void drawLines(float[] points, Paint paint) {
            // The stroke width is joined to "lines" with no space, so the kind itself tells paints
            // apart, e.g. "lines1.0"; a new Paint gives "lines0.0".
            shapes.add("lines" + paint.getStrokeWidth() + " " + Arrays.toString(points));
        }

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            shapes.add("rect " + Arrays.toString(new float[]{l, t, r, b}));
        }
    }

    /** Plays a song in PlayerService, as the Songs tab starts it. */
    private void play() throws Exception {
        addSongs("A");
        // Hands CurrentMedia a cursor over every audio row; position 0 then picks the first row,
        // and 1 is the start id.
        CurrentMedia.getInstance(app).setCursor(app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
        AppHost.service(PlayerService.class).onStartCommand(new Intent().putExtra("start_play_position", 0), 0, 1);
        // Runs the main looper and delivers any intents the service started, before the page is
        // opened.
        AppHost.idle();
    }

    /** The player screen's third page. */
    private static SpectrumFragment openPage() {
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.player_view_paper)).setCurrentItem(2);
        // Lets the pager attach the page's fragment before the search below.
        AppHost.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpectrumFragment) {
                return (SpectrumFragment) fragment;
            }
        }
        // Null when no SpectrumFragment is attached; callers would then fail in getView().
        return null;
    }

    private static Spinner spinner(SpectrumFragment fragment) {
        return (Spinner) fragment.getView().findViewById(R.id.visualizer_chart_mode);
    }

    private static VisualizerView view(SpectrumFragment fragment) {
        return (VisualizerView) fragment.getView().findViewById(R.id.visualizerView);
    }

    /** The kind of the first shape the page's view draws; "" for none. */
    private static String drawn(SpectrumFragment fragment) {
        RecordingCanvas canvas = new RecordingCanvas();
        // A fresh canvas per call, so only the shapes of this one onDraw count.
        view(fragment).onDraw(canvas);
        return canvas.shapes.isEmpty() ? "" : canvas.shapes.get(0).split(" ")[0];
    }

    @Test
    public void visualizerPageSavesChartAndDrawsCaptures() throws Exception {
        play();
        SpectrumFragment fragment = openPage();
        // Nothing was saved in this test, so 2 is the position the page starts with.
        assertEquals(2, spinner(fragment).getSelectedItemPosition());
        spinner(fragment).setSelection(1);
        // Runs the main looper so the spinner's selection reaches the page before the preference
        // is read; position 1 is stored as "Bar".
        AppHost.idle();
        assertEquals("Bar", fragment.visualizerPrefs.getString("visualizer_chart_mode", null));

        // Reads the view's private field "visualizer" and takes its Robolectric shadow, which can
        // feed and deliver captures.
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(view(fragment), "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte set to 127, the loudest positive byte.
                Arrays.fill(fft, (byte) 127);
                return 0;
            }
        });
        // With no capture delivered the view draws nothing; after one, Bar mode draws with
        // drawLine, kind "line".
        assertEquals("", drawn(fragment));
        visualizer.triggerDataCapture();
        assertEquals("line", drawn(fragment));

        // A newly built activity reads the saved "Bar" back as position 1.
        assertEquals(1, spinner(openPage()).getSelectedItemPosition());
    }

    @Test
    public void chartModeFromSavedEmptyAndUnknownValues() throws Exception {
        // Preference file and key share one name; commit() writes at once, before the page exists
        // to read it.
        app.getSharedPreferences("visualizer_chart_mode", Context.MODE_PRIVATE).edit()
                .putString("visualizer_chart_mode", "Histogram").commit();
        play();
        SpectrumFragment fragment = openPage();
        // 64 zero bytes give the view data to draw without a capture.
        view(fragment).fft = new byte[64];
        view(fragment).waveform = new byte[64];
        // A saved "Histogram" selects position 3 and draws rectangles.
        assertEquals(3, spinner(fragment).getSelectedItemPosition());
        assertEquals("rect", drawn(fragment));
        // An empty mode leaves the renderer; an unknown one falls back to dual paint.
        String[] modes = {"", "rect", "Spiral", "lines1.0"};
        // The array holds pairs of a saved value and the kind then expected, hence the step of 2:
        // "" keeps "rect", "Spiral" gives "lines1.0".
        for (int i = 0; i < modes.length; i += 2) {
            fragment.visualizerPrefs.edit().putString("visualizer_chart_mode", modes[i]).commit();
            fragment.applyChartMode();
            assertEquals(modes[i + 1], drawn(fragment));
        }
    }

    @Test
    public void renderersDrawCapturesIntoTheirRect() {
        Rect rect = new Rect(0, 0, 100, 100);
        // Two FFT bands, the first silent, the second loud; a waveform at silence, top and bottom.
        byte[] fft = {0, 0, 0, 0, 127, 127, 127, 127};
        // As signed bytes these are -128, -1 and 0; the expected y values fit y = 100 - (b & 0xFF)
        // * 100 / 256, so 0x80 gives 50, 0xFF gives 0.390625 and 0 gives 100, at x 0, 50 and 100.
        byte[] wave = {(byte) 0x80, (byte) 0xFF, 0};
        Paint paint = new Paint();
        // Two segments of four floats each, (0,50)-(50,0.39) and (50,0.39)-(100,100), with stroke
        // 0.0 from the new Paint.
        String lines = "lines0.0 [0.0, 50.0, 50.0, 0.390625, 50.0, 0.390625, 100.0, 100.0]";
        Renderer[] renderers = {new BarRenderer(2, paint, false), new HistogramRenderer(paint, 2, true),
                new LineRenderer(paint, false), new DualPaintRenderer(paint, paint, false)};
        List<?>[] expected = {
                Arrays.asList("line [25.0, 100.0, 25.0, 100.0]", "line [75.0, 100.0, 75.0, 0.0]"),
                Arrays.asList("rect [0.0, 50.0, 50.0, 50.0]", "rect [50.0, 0.0, 100.0, 100.0]"),
                Arrays.asList(lines),
                // Loud enough for the flash paint over the line.
                Arrays.asList(lines, lines)};
        for (int i = 0; i < renderers.length; i++) {
            RecordingCanvas canvas = new RecordingCanvas();
            // The expected lists hold only the second call's shapes, so a call with null captures
            // must draw nothing.
            renderers[i].render(canvas, null, null, rect);
            renderers[i].render(canvas, wave, fft, rect);
            assertEquals(expected[i], canvas.shapes);
        }
        RecordingCanvas quiet = new RecordingCanvas();
        renderers[3].render(quiet, new byte[]{(byte) 0x80, (byte) 0x81}, null, rect);
        // A waveform near silence with no FFT draws the line once, without the flash paint.
        assertEquals(1, quiet.shapes.size());
    }
}
