/*
 * Draws an FFT bar chart as one line per band, each centred in its own equal slice of the width.
 * The paint's stroke width sets how thick the bars are.
 */
package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One bar per frequency band, as tall as the band is loud. Bars rise from the bottom, or hang
 * from the top when top is set.
 */
public class BarRenderer extends Renderer {

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // Nothing is drawn until the first FFT capture has arrived.
        if (fft == null) {
            return;
        }
        // Example: a width of 320 with 16 divisions gives 20 px slices, so bar 0 stands at x = 10
        // and bar 15 at x = 310, counted from rect.left.
        float barWidth = rect.width() / (float) divisions;
        for (int i = 0; i < divisions; i++) {
            float x = rect.left + barWidth * (i + 0.5f);
            // fftLevel is at most 1, so no bar ever reaches past the rect.
            float length = fftLevel(fft, i, divisions) * rect.height();
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + length, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - length, paint);
            }
        }
    }
}
