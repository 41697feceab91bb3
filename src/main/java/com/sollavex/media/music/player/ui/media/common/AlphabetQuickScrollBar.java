/*
 * Draws a vertical strip of the characters from the alphabet string resource and turns touches on
 * it into a letter selection for an attached list. onDraw splits the view height evenly among the
 * characters and stores that slice height in itemHeight, and onTouchEvent divides the touch y by
 * it to find the touched character. The list must be handed in through setListView and must be a
 * LabelListView, because touches cast it to that type before calling setSelectAlphabet. Touches
 * that arrive before the first draw use the starting slice height of 29 pixels.
 */
package com.sollavex.media.music.player.ui.media.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.LabelListView;

public class AlphabetQuickScrollBar extends View {

	private ListView listView;
	private String alphabet;
	
	private Context context;
	/**
	 * Height in pixels of one character's slice. Each onDraw overwrites it with the view height
	 * divided by the alphabet length.
	 */
	private float itemHeight = 29f;

	public AlphabetQuickScrollBar(Context context) {
		super(context);
		init(context);
	}

	public AlphabetQuickScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphabetQuickScrollBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Each character of this string is one row of the bar, in order, so a row index maps
		// straight to charAt.
		alphabet = context.getString(R.string.alphabet);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int y = (int) event.getY();
		// Dividing by the slice height gives the row. For example, 26 characters on a 520 pixel
		// view make itemHeight 20, so y 130 picks row 6, the seventh character.
		int pos = (int) (y / itemHeight);
		if (alphabet != null && listView != null) {
			// Clamping keeps a drag above or below the bar on the first or last character, so the
			// index never goes past the string.
			if (pos >= alphabet.length()) {
				pos = alphabet.length() - 1;
			} else if (pos < 0) {
				pos = 0;
			}
			// Only press and drag change the selection, so lifting the finger leaves the last
			// choice in place.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				((LabelListView) listView).setSelectAlphabet(alphabet
						.charAt(pos));
			}
		}
		// Returning true claims the whole gesture, so move events keep arriving after the down
		// event.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getMeasuredWidth() / 2;
		float viewHeight = getMeasuredHeight();
		Paint paint = new Paint();
		if (alphabet != null && context != null) {
			paint.setColor(context.getResources().getColor(R.color.quick_scroll_bar_color));
			Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			paint.setTypeface(tf);
			paint.setTextSize(context.getResources().getDimension(R.dimen.quick_scroll_text_size));
			paint.setTextAlign(Paint.Align.CENTER);
			// The slice height is recomputed on every draw, and the touch mapping relies on this
			// value.
			itemHeight = viewHeight / alphabet.length();
			float textPaddingLeft = context.getResources().getDimension(R.dimen.quick_scroll_text_padding_left);
			for (int i = 0; i < alphabet.length(); i++) {
				// The baseline of row i sits at the bottom of its slice, (i + 1) times itemHeight.
				// The text is centred at half the width plus the left padding.
				canvas.drawText(String.valueOf(alphabet.charAt(i)), x + textPaddingLeft, itemHeight + i * itemHeight, paint);
			}
		}
		super.onDraw(canvas);
	}
	
}
