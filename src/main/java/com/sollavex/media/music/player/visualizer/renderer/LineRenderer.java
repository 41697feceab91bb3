/*
 * Draws the waveform through Renderer.drawWaveform with its own paint, and can shift that paint's
 * hue first.
 */
package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line. With cycleColor the line changes hue a little on every draw.
 */
public class LineRenderer extends Renderer {

    private final Paint paint;
    private final boolean cycleColor;

    public LineRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null) {
            return;
        }
        // The hue moves only on draws that have a waveform. The Paint object itself is changed, so
        // any other renderer sharing it changes colour too.
        if (cycleColor) {
            cycleColor(paint);
        }
        drawWaveform(canvas, waveform, rect, paint);
    }
}
