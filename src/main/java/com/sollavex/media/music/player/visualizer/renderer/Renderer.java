/*
 * Base of the chart renderers. Subclasses implement render and share three helpers: drawWaveform
 * turns samples into a polyline, fftLevel reduces FFT bins to a loudness from 0 to 1 per band, and
 * cycleColor steps a hue kept per instance.
 */
package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one kind of chart from the latest captures. Either capture is null until the Visualizer
 * has delivered one. The waveform holds unsigned 8-bit samples (128 is silence); the FFT holds
 * the real and imaginary parts of each frequency bin in turn, as the Visualizer returns them.
 */
public abstract class Renderer {

    /**
     * Hue in degrees, 0 to 359, kept separately by each renderer instance and moved on by
     * cycleColor.
     */
    private float hue;

    public abstract void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /**
     * Draws the waveform as a line across rect, with silence on the horizontal middle.
     */
    protected static void drawWaveform(Canvas canvas, byte[] waveform, Rect rect, Paint paint) {
        // One segment needs at least two samples; with fewer, x would divide by zero.
        if (waveform.length < 2) {
            return;
        }
        // Each segment takes four floats (x0, y0, x1, y1), the layout drawLines reads. For
        // example, 512 samples give 511 segments and 2044 floats.
        float[] points = new float[(waveform.length - 1) * 4];
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = x(rect, i, waveform.length);
            points[i * 4 + 1] = y(rect, waveform[i]);
            points[i * 4 + 2] = x(rect, i + 1, waveform.length);
            points[i * 4 + 3] = y(rect, waveform[i + 1]);
        }
        canvas.drawLines(points, paint);
    }

    private static float x(Rect rect, int index, int count) {
        // Spreads count samples so the first sits at rect.left and the last at rect.right.
        // Example: with count 3 and a width of 100, index 1 lands at left + 50.
        return rect.left + rect.width() * index / (float) (count - 1);
    }

    private static float y(Rect rect, byte sample) {
        // -128..127 around the middle, louder samples further from it.
        int value = (sample & 0xFF) - 128;
        // Example: 0xFF gives 127, just below the top; 0x80 gives 0, the centre; 0x00 gives -128,
        // the bottom.
        return rect.exactCenterY() - value * (rect.height() / 2f) / 128f;
    }

    /**
     * The loudness, 0..1, of one of divisions equal bands of the FFT's frequency bins: the
     * average magnitude of the band's bins in decibels, against the largest a bin can reach.
     */
    protected static float fftLevel(byte[] fft, int band, int divisions) {
        int bins = fft.length / 2;
        // Example: 1024 FFT bytes hold 512 bins, so with 16 divisions band 3 covers bins 96 to
        // 127. When there are fewer bins than divisions, max keeps at least one bin per band, so
        // neighbouring bands can read the same bin.
        int first = bins * band / divisions;
        int last = Math.max(first + 1, bins * (band + 1) / divisions);
        float sum = 0;
        for (int k = first; k < last; k++) {
            // Bin 0 holds the DC part alone; the others a real and an imaginary part.
            float magnitude = k == 0 ? Math.abs(fft[0])
                    : (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
            sum += magnitude;
        }
        // Example: an average magnitude of 9 gives 20·log10(10) = 20 dB, so the level is 20/45,
        // about 0.44.
        float average = sum / (last - first);
        // 1 + magnitude keeps silence at 0 dB; the largest magnitude is about 181 (45 dB).
        float db = (float) (20 * Math.log10(1 + average));
        return Math.min(1f, db / 45f);
    }

    /**
     * Moves the paint's color one step round the hue circle, keeping its alpha.
     */
    protected void cycleColor(Paint paint) {
        // 360 calls make one full turn of the hue circle; saturation 0.7 and value 1 never change.
        hue = (hue + 1) % 360;
        int alpha = Color.alpha(paint.getColor());
        paint.setColor(Color.HSVToColor(alpha, new float[]{hue, 0.7f, 1f}));
    }
}
