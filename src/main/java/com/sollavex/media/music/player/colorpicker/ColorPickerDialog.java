/*
 * Builds and shows a color-swatch grid in an AlertDialog. The chained setters only store options.
 * show reads them when it builds a GridView backed by SwatchAdapter and wires each tap to the
 * listener and to dismissal. Because options are read at show time, setters called after show have
 * no effect on the open dialog.
 */
package com.sollavex.media.music.player.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * A dialog with a grid of color swatches. Tapping a swatch reports its color to the listener and
 * closes the dialog. The default color, when it is one of the colors, gets a contrasting border.
 */
public class ColorPickerDialog {

    /**
     * Receives the color the user tapped.
     */
    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    private final Context context;
    private final int[] colors;
    private boolean roundButtons;
    private String title;
    /**
     * Left unset this is 0, so only a swatch whose color value is exactly 0 gets the border.
     */
    private int defaultColor;
    private int columns = 4;
    private OnColorSelectListener listener;
    /**
     * Kept so the tap handler can close the dialog. It is assigned before the dialog is shown, so
     * it is set by the time any tap arrives.
     */
    private AlertDialog dialog;

    public ColorPickerDialog(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public ColorPickerDialog setRoundButtons(boolean roundButtons) {
        this.roundButtons = roundButtons;
        return this;
    }

    public ColorPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    public ColorPickerDialog setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialog setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    /**
     * Builds the grid and shows the dialog.
     */
    public void show() {
        int padding = dp(16);
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setVerticalSpacing(dp(12));
        grid.setHorizontalSpacing(dp(12));
        grid.setPadding(padding, padding, padding, padding);
        grid.setAdapter(new SwatchAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Grid positions match array indexes one to one, because the adapter has one
                    // item per entry in colors.
                    listener.onColorSelected(colors[position]);
                }
                // The dialog closes on every tap, even with no listener set.
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .create();
        dialog.show();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.0, dp(16) is 32.5 truncated to 32. At density
        // 1.5, dp(3) is 4.5 plus 0.5, which gives 5.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One square (or round) swatch per color.
     */
    private class SwatchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The swatch has a fixed square size, centred in its cell, so an oval stays a circle
            // however wide the grid stretches the column.
            FrameLayout cell = (FrameLayout) convertView;
            // A recycled cell already holds its swatch as child 0, so a new cell and its swatch
            // are built only when there is nothing to reuse.
            if (cell == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                View swatch = new View(context);
                cell.addView(swatch, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
            }
            // A new drawable on every bind means a recycled cell never keeps the border or color
            // of the swatch it showed before.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(colors[position]);
            if (colors[position] == defaultColor) {
                // The border is 3 dp wide. It is white only when the default color is exactly
                // black; any other default gets a black border.
                shape.setStroke(dp(3), defaultColor == Color.BLACK ? Color.WHITE : Color.BLACK);
            }
            cell.getChildAt(0).setBackgroundDrawable(shape);
            return cell;
        }
    }
}
