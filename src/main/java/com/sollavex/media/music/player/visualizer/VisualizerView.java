/*
 * A view that owns one platform Visualizer on a player's audio session and an ordered list of
 * renderers. attachPlayer creates and enables the capture. CaptureListener stores each capture in
 * waveform or fft and invalidates the view, and onDraw then passes the latest arrays, which may be
 * null, to every renderer. Call release to free the capture; attachPlayer calls it first, so
 * attaching twice leaves only one Visualizer.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.media.music.player.ui.player.MediaPlayerWrapper;
import com.sollavex.media.music.player.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the waveform and FFT of a player's audio session and hands the latest captures to its
 * renderers on each draw.
 */
public class VisualizerView extends View {

    /**
     * Renderers draw in the order they were added, so later ones paint over earlier ones.
     */
    private final List<Renderer> renderers = new ArrayList<>();
    /**
     * This one Rect is reused on every draw, so no Rect is allocated per frame.
     */
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    /**
     * Each holds the latest capture and stays null until the first one arrives; CaptureListener
     * writes them.
     */
    byte[] waveform;
    byte[] fft;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts capturing the player's audio session, replacing any earlier capture.
     */
    public void attachPlayer(MediaPlayerWrapper player) {
        release();

        visualizer = new Visualizer(player.getAudioSessionId());
        // Index 1 is the largest capture size allowed. The size is set before setEnabled, because
        // a Visualizer refuses size changes while it is enabled.
        int[] sizeRange = Visualizer.getCaptureSizeRange();
        // The range comes from the native layer; Robolectric has none and feeds captures itself.
        visualizer.setCaptureSize(sizeRange != null ? sizeRange[1] : 512);
        // Requests half the maximum capture rate, with both waveform and FFT capture turned on.
        visualizer.setDataCaptureListener(new CaptureListener(this),
                Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * Stops capturing and frees the Visualizer.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            // Setting the field to null makes a second release do nothing.
            visualizer = null;
        }
    }

    void updateWaveform(byte[] bytes) {
        waveform = bytes;
        invalidate();
    }

    void updateFft(byte[] bytes) {
        fft = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, rect);
        }
    }
}
