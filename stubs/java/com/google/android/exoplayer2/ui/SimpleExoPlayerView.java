// Stand-in for ExoPlayer 2's SimpleExoPlayerView: a FrameLayout that keeps the controls a layout
// puts inside it and shows the player's video on a SurfaceView behind them.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Video surface at the back, the XML children on top of it.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub adds only a bare SurfaceView, while ExoPlayer's view inflates its own layout
        // with a shutter, subtitles and a playback controller.
        surfaceView = new SurfaceView(context);
        // Added before the inflater adds the XML children, so it is drawn behind them.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows this player's video; a previous player stops drawing here.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setVideoSurfaceHolder(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }
}
