package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform in two paints: always in paint, and over it in flashPaint while the sound is
 * loud. With cycleColor the base line changes hue a little on every draw.
 */
public class DualPaintRenderer extends Renderer {

    // Average distance of the samples from silence, out of 128, above which the flash shows.
    private static final float FLASH_LEVEL = 10f;

    private final Paint paint;
    private final Paint flashPaint;
    private final boolean cycleColor;

    public DualPaintRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null) {
            return;
        }
        if (cycleColor) {
            cycleColor(paint);
        }
        drawWaveform(canvas, waveform, rect, paint);

        float sum = 0;
        for (byte sample : waveform) {
            sum += Math.abs((sample & 0xFF) - 128);
        }
        if (waveform.length > 0 && sum / waveform.length > FLASH_LEVEL) {
            drawWaveform(canvas, waveform, rect, flashPaint);
        }
    }
}
