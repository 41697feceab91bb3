/*
 * Reacts to a chart-mode pick by saving the picked item's string from the fragment's list, then
 * calling applyChartMode on the fragment.
 */
package com.sollavex.media.music.player.visualizer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Saves the chosen chart mode and switches the renderer to it.
 */
class ChartModeSelectionListener implements AdapterView.OnItemSelectedListener {

    final SpectrumFragment fragment;

    ChartModeSelectionListener(SpectrumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes chartItems, so that list must be in the same order as the adapter.
        // commit finishes the write before applyChartMode runs.
        fragment.visualizerPrefs.edit()
                .putString("visualizer_chart_mode", fragment.chartItems.get(position))
                .commit();
        fragment.applyChartMode();
    }

    /**
     * Clearing the selection keeps whatever mode was saved last.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
