/*
 * Bridges the platform Visualizer to VisualizerView. Each waveform or FFT capture replaces the
 * view's stored array and requests a redraw; the Visualizer and sampling-rate arguments are
 * ignored.
 */
package com.sollavex.media.music.player.visualizer;

import android.media.audiofx.Visualizer;

/**
 * Passes each waveform and FFT capture to the view, which redraws.
 */
class CaptureListener implements Visualizer.OnDataCaptureListener {

    final VisualizerView view;

    CaptureListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        view.updateWaveform(waveform);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        view.updateFft(fft);
    }
}
