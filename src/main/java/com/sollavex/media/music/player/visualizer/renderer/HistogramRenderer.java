/*
 * Draws the FFT as filled rectangles. The width is split into equal columns with no gaps, and each
 * column's height is its band's fftLevel times the rect height.
 */
package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A histogram of the FFT: divisions touching columns across the width, each as tall as its band
 * is loud. Columns stand on the bottom, or grow both ways from the middle when mirrored.
 */
public class HistogramRenderer extends Renderer {

    private final Paint paint;
    private final int divisions;
    private final boolean mirrored;

    public HistogramRenderer(Paint paint, int divisions, boolean mirrored) {
        this.paint = paint;
        this.divisions = divisions;
        this.mirrored = mirrored;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // No columns are drawn until the first FFT capture has arrived.
        if (fft == null) {
            return;
        }
        // Example: a width of 300 with 10 divisions gives 30 px columns, so column 2 spans x = 60
        // to 90 from rect.left.
        float columnWidth = rect.width() / (float) divisions;
        for (int i = 0; i < divisions; i++) {
            float left = rect.left + columnWidth * i;
            float level = fftLevel(fft, i, divisions);
            if (mirrored) {
                // Example: a height of 200 and a level of 0.5 give half = 50. The column then runs
                // from 50 above the centre to 50 below it, the same 100 total height as an
                // unmirrored column rising from the bottom.
                float half = level * rect.height() / 2f;
                canvas.drawRect(left, rect.exactCenterY() - half, left + columnWidth,
                        rect.exactCenterY() + half, paint);
            } else {
                canvas.drawRect(left, rect.bottom - level * rect.height(), left + columnWidth,
                        rect.bottom, paint);
            }
        }
    }
}
