/*
 * Builds a horizontal equalizer panel: a row of band views beside a vertical column of scale
 * labels. The band row holds one view per entry of eq_bands_values, each with a label and a
 * VerticalSeekBar, and the scale column holds one label per entry of eq_scale_values. The
 * constructor builds both children once. Callers then reach a slider by its index through
 * getSlider, and getSliderCount gives the number of bands.
 */
package com.sollavex.media.music.player.eq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.media.music.player.R;

public class EQBandsLayout extends LinearLayout {
    private final Paint paint;
    private ViewGroup slidersContainer;
    private VerticalSeekBar firstSlider;

    public EQBandsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        setOrientation(HORIZONTAL);

        slidersContainer = createSlidersLayout();
        // Width 0 with weight 1 gives the band row all the width that the scale column, sized to
        // its content, leaves over.
        addView(slidersContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View scaleLayout = createScaleLayout();
        addView(scaleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // A LinearLayout skips onDraw by default, and this turns drawing back on for this view.
        setWillNotDraw(false);

        initPaint();

        firstSlider = getSlider(0);
    }

    /**
     * The shorter constructors chain down to the three-argument one with defStyle 0, which builds
     * all the children.
     */
    public EQBandsLayout(Context context) {
        this(context, null);
    }

    public EQBandsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getSliderCount() {
        return slidersContainer.getChildCount();
    }

    private ViewGroup createSlidersLayout() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams bands_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        String[] bands = context.getResources().getStringArray(R.array.eq_bands_values);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (String value : bands) {
            View bandView = inflater.inflate(R.layout.eq_band_layout, layout, false);
            TextView label = (TextView) bandView.findViewById(R.id.eq_band_label);
            label.setText(value);
            // Every band gets the same params object with width 0 and weight 1, so the bands split
            // the row into equal widths.
            layout.addView(bandView, bands_params);
        }

        return layout;
    }

    private View createScaleLayout() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.RIGHT);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams scale_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        String[] scale = context.getResources().getStringArray(R.array.eq_scale_values);
        for (String value : scale) {
            TextView txt = new TextView(context);
            txt.setTextAppearance(context, R.style.EQ_EqTextScale);
            txt.setGravity(Gravity.BOTTOM);
            txt.setText(value);
            layout.addView(txt, scale_params);
        }

        View topView = layout.getChildAt(0);
        // The top label loses its weight while the others keep weight 1 and bottom gravity. With
        // five labels, for example, the top one sits at the top and the other four share the
        // remaining height, each with its text at the bottom of its slot.
        topView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView filler = new TextView(context);
        filler.setTextAppearance(context, R.style.EQ_EqTextScale);
        // The empty filler has the same text style and no weight, so it adds one line of space
        // below the last label.
        layout.addView(filler, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        return layout;
    }

    public VerticalSeekBar getSlider(int index) {
        // An index outside 0 to getSliderCount()-1 makes getChildAt return null, and the lookup
        // then throws a NullPointerException.
        View bandView = slidersContainer.getChildAt(index);
        return (VerticalSeekBar) bandView.findViewById(R.id.eq_band_slider);
    }

    private void initPaint() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

}
