/*
 * Shows an audio visualizer driven by the player service's media player, with a spinner that
 * chooses which renderer draws it. The chosen mode is stored in shared preferences as one of the
 * string-array item names, and that name's position in the list picks a renderer setup. On resume
 * the fragment binds to PlayerService and registers a local broadcast receiver. Once the binder
 * arrives, updateView attaches the media player to the view and re-applies the chart mode. On
 * pause it unbinds, releases the view and unregisters the receiver; the spinner listener and the
 * receiver each hold a reference to this fragment.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.player.PlayerBinder;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.visualizer.renderer.BarRenderer;
import com.sollavex.media.music.player.visualizer.renderer.DualPaintRenderer;
import com.sollavex.media.music.player.visualizer.renderer.HistogramRenderer;
import com.sollavex.media.music.player.visualizer.renderer.LineRenderer;

import java.util.ArrayList;
import java.util.Arrays;

public class SpectrumFragment extends Fragment implements ServiceConnection {
	private View rootView;
	private PlayerService playerService;
	private VisualizerView visualizerView;
	SharedPreferences visualizerPrefs;
	private Spinner chartModeSpinner;
	/**
	 * Copy of the chart item names; a name's index picks the renderer: 0 none, 1 bar, 2 line, 3
	 * histogram, 4 dual paint.
	 */
	ArrayList<String> chartItems;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Kept in a field because setupChartSpinner looks up the spinner from it after the view is
		// created.
		rootView = inflater.inflate(R.layout.spectrum_fragment, container, false);
		visualizerView = (VisualizerView) rootView.findViewById(R.id.visualizerView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Preferences must be loaded before setupChartSpinner, which calls applyChartMode and
		// reads them straight away.
		visualizerPrefs = getActivity().getSharedPreferences("visualizer_chart_mode", Context.MODE_PRIVATE);

		setupChartSpinner();
	}

	private void setupChartSpinner() {
		chartModeSpinner = (Spinner) rootView.findViewById(R.id.visualizer_chart_mode);
		String[] items = getResources().getStringArray(R.array.visualizer_chart_items);

		chartItems = new ArrayList<>(Arrays.asList(items));
		ArrayAdapter adapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item,
				items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chartModeSpinner.setAdapter(adapter);
		chartModeSpinner.setOnItemSelectedListener(new ChartModeSelectionListener(this));

		// Applies the saved mode at startup, before any service connection, so renderers are set
		// up even if no player is attached yet.
		applyChartMode();
	}

	/**
	 * Reads the saved name, defaulting to the third item; for example, a stored name at index 1
	 * selects spinner row 1, clears the renderers and adds a bar renderer. An empty saved name
	 * skips everything, leaving the current renderers in place.
	 */
	final void applyChartMode() {
		String chartMode = visualizerPrefs.getString(
				"visualizer_chart_mode", chartItems.get(2));
		if (!TextUtils.isEmpty(chartMode)) {
			chartModeSpinner.setSelection(chartItems.indexOf(chartMode));
			// Clearing first makes each call replace the renderers rather than stack another one
			// on top.
			visualizerView.clearRenderers();
			if (chartItems.indexOf(chartMode) == 0) {
				visualizerView.clearRenderers();
			}
			if (chartItems.indexOf(chartMode) == 1) {
				useBarRenderer();
			}
			if (chartItems.indexOf(chartMode) == 2) {
				useLineRenderer();
			}
			if (chartItems.indexOf(chartMode) == 3) {
				useXfermodeRenderer();
			}
			if (chartItems.indexOf(chartMode) == 4) {
				useDualPaintRenderer();
			}
			// Unknown or out-of-range modes fall back to the dual-paint renderer
			if (chartItems.indexOf(chartMode) > 4 || chartItems.indexOf(chartMode) < 0) {
				useDualPaintRenderer();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("SpectrumFragment", "onResume");
		Intent intent = new Intent(getActivity(), PlayerService.class);
		// BIND_AUTO_CREATE creates the service if needed; the connection arrives later through
		// onServiceConnected.
		getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
		registerPlayerReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("SpectrumFragment", "onPause");
		// Pairs with the bind in onResume, so each resume/pause cycle holds exactly one binding.
		getActivity().unbindService(this);
		releaseVisualizer();
		unregisterPlayerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("SpectrumFragment", "onDestroy");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.log("SpectrumFragment", "onServiceConnected");
		// Relies on the service returning a PlayerBinder from its onBind.
		PlayerBinder playerBinder = (PlayerBinder) service;
		playerService = playerBinder.getService();
		updateView();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	final void updateView() {
		Logger.log("SpectrumFragment", "updateView");
		// With no media player yet, nothing is attached and the renderers stay as they were until
		// updateView runs again.
		if (playerService != null && playerService.getMediaPlayer() != null) {
			visualizerView.attachPlayer(playerService.getMediaPlayer());
			// Re-applied after attaching so the renderer set matches the saved mode.
			applyChartMode();
		}
	}

	private void useBarRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarRenderer barRender = new BarRenderer(16, paint, false);
		visualizerView.addRenderer(barRender);
	}

	private void useXfermodeRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(8f);
		paint.setAntiAlias(true);
		// LIGHTEN keeps the lighter of the drawn and existing pixel per channel where bars
		// overlap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setColor(Color.argb(255, 222, 92, 143));
		HistogramRenderer xfermodeRender = new HistogramRenderer(paint, 32, true);
		visualizerView.addRenderer(xfermodeRender);
	}

	private void useLineRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 222, 92, 143));
		LineRenderer lineRenderer = new LineRenderer(paint, true);
		visualizerView.addRenderer(lineRenderer);
	}

	private void useDualPaintRenderer() {
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);
		// Faint thin base line, alpha 88 of 255, paired below with a thicker, brighter white flash
		// paint.
		linePaint.setColor(Color.argb(88, 0, 128, 255));

		Paint lineFlashPaint = new Paint();
		lineFlashPaint.setStrokeWidth(5f);
		lineFlashPaint.setAntiAlias(true);
		lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
		DualPaintRenderer dualRender = new DualPaintRenderer(linePaint, lineFlashPaint, true);
		visualizerView.addRenderer(dualRender);
	}

	private void releaseVisualizer() {
		if (visualizerView != null) {
			visualizerView.release();
		}
	}

	/**
	 * One instance is created with the fragment, so the same object is passed to both register and
	 * unregister.
	 */
	private BroadcastReceiver receiver = new PlayerEventReceiver(this);

	private void registerPlayerReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("next_action");
		iFilter.addAction("previous_action");
		iFilter.addAction("state_ready_action");
		iFilter.addAction("audio_session_id_ready");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, iFilter);
	}

	private void unregisterPlayerReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
