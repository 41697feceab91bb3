/*
 * Turns SeekBar on its side. Measuring and sizing swap width and height, drawing rotates the
 * canvas, and touches map the Y position straight to progress. setOnSeekBarChangeListener wraps
 * the caller's listener in UserChangeListener, which reads touching. The flag is set only around
 * the setProgress call inside onTouchEvent, so only progress set by a touch counts as the user's.
 */
package com.sollavex.media.music.player.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned on its side: the minimum at the bottom, the maximum at the top. Progress set
 * by a drag reaches the change listener with fromUser true. Touch start and end are not reported
 * here; EqualizerFragment forwards them from its own touch listener.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * The caller's own listener. super holds the wrapper instead, so this field is what
     * getOnSeekBarChangeListener returns.
     */
    private OnSeekBarChangeListener changeListener;
    // True while a touch sets the progress, so the change counts as the user's.
    boolean touching;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        // Passing null through clears the listener rather than wrapping it.
        super.setOnSeekBarChangeListener(listener == null ? null
                : new UserChangeListener(this, listener));
    }

    /**
     * The listener last given to setOnSeekBarChangeListener.
     */
    public OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return changeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out as if its height were its width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back. A slot that is tall and
        // narrow is measured as a long horizontal bar and reported as tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotating -90 and shifting by -height, drawing position x lands at screen y =
        // height - x, so progress 0 is drawn at the bottom and the maximum at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // SeekBar places the thumb along the view's width; place it along the height instead.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch to the parent views.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a pager around the bar from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top edge is the maximum, the bottom edge zero.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                // The flag is true only for this call, so progress set anywhere else in code
                // reaches the listener as not from the user.
                touching = true;
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                touching = false;
                break;

            default:
                break;
        }
        // Consuming every event while enabled, including unhandled actions, keeps the rest of the
        // gesture coming to this view.
        return true;
    }
}
