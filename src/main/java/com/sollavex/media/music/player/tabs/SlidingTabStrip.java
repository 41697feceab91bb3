/*
 * Lays out the tab views in a row and draws the selected tab's underline. SlidingTabLayout tells
 * it the selected position and the colors, and each change invalidates the strip so onDraw
 * repaints the underline.
 */
package com.sollavex.media.music.player.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout; draws the underline below the selected tab.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private int[] indicatorColors = { DEFAULT_INDICATOR_COLOR };
    private int selectedPosition;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, and without this the underline would never be
        // drawn.
        setWillNotDraw(false);
        // The result is truncated: density 3.0 gives 9 px, and density 1.5 gives 4.5, which
        // becomes 4.
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS
                * getResources().getDisplayMetrics().density);
    }

    void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selectedPosition);
        // No tab at that position, or an empty color array, means no underline is drawn.
        if (tab != null && indicatorColors.length > 0) {
            // Colors repeat by position. With 2 colors, the tab at position 3 uses colors[1].
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorThickness, tab.getRight(),
                    getHeight(), indicatorPaint);
        }
    }
}
