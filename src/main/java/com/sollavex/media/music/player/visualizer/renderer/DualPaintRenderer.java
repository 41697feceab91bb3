/*
 * Extends the line renderer. It draws the waveform as usual, then works out the mean distance of
 * the samples from silence, and when that mean passes FLASH_LEVEL it redraws the same line in
 * flashPaint on top.
 */
package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform in two paints: always as the line renderer draws it, and over it in flashPaint
 * while the sound is loud.
 */
public class DualPaintRenderer extends LineRenderer {

    // Average distance of the samples from silence, out of 128, above which the flash shows.
    private static final float FLASH_LEVEL = 10f;

    private final Paint flashPaint;

    public DualPaintRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(paint, cycleColor);
        this.flashPaint = flashPaint;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // The base line is drawn first so the flash line lies over it; this call also moves the
        // cycling colour on when cycleColor is set.
        super.render(canvas, waveform, fft, rect);
        if (waveform == null) {
            return;
        }
        float sum = 0;
        for (byte sample : waveform) {
            // Example: samples alternating 0x90 and 0x70 each lie 16 from 128, so the mean is 16,
            // which is above 10, and the flash shows.
            sum += Math.abs((sample & 0xFF) - 128);
        }
        // The length check skips an empty capture instead of dividing by zero.
        if (waveform.length > 0 && sum / waveform.length > FLASH_LEVEL) {
            drawWaveform(canvas, waveform, rect, flashPaint);
        }
    }
}
