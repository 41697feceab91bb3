/*
 * Shows a tab row above a ViewPager. setViewPager builds one TextView per page title into a
 * SlidingTabStrip, gives each tab a TabClickListener that moves the pager, and adds a
 * TabPageListener that moves the selection back. selectTab updates the selected flags, the
 * underline and the scroll position. The pager and outside listener fields are package-private so
 * those two listeners can reach them. setDistributeEvenly must come before setViewPager, because
 * tab widths are fixed when the tabs are built.
 */
package com.sollavex.media.music.player.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a ViewPager, with the selected tab underlined. A tap
 * on a tab selects its page, and the tabs follow the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final SlidingTabStrip tabStrip;
    private boolean distributeEvenly;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretch the tab strip when its tabs are narrower than the view
        setFillViewport(true);

        // The strip is this scroll view's only child, and all tabs live inside it.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * When true the tabs share the width equally. Call before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours of the selected tab's underline, used in turn by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Hears the pager's page changes after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds one tab per page title of the pager's adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears tabs from any earlier call first, so calling again rebuilds instead of appending.
        // A null pager leaves the row empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // addOnPageChangeListener keeps any other listeners already on the pager.
            viewPager.addOnPageChangeListener(new TabPageListener(this));
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            // Each tab's listener holds its own index, fixed when the tab is built.
            tabView.setOnClickListener(new TabClickListener(this, i));

            LinearLayout.LayoutParams params;
            if (distributeEvenly) {
                // A width of 0 with weight 1 splits the strip equally. With 3 tabs, each tab gets
                // a third of the width.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabStrip.addView(tabView, params);
        }
        // Runs after every tab exists, so the current page's tab can be found and underlined.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSingleLine();
        // At density 2.0 this is 8 px on each side and 32 px above and below.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 4 * padding, padding, 4 * padding);
        return textView;
    }

    /**
     * Marks the tab of the page as selected, moves the underline to it and scrolls it into view.
     */
    void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one tab is marked selected, so selected-state text styles apply only to it.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.setSelectedPosition(position);

        View tab = tabStrip.getChildAt(position);
        // The tab is null when the position is out of range, for example 0 with an empty adapter,
        // and then no scroll happens.
        if (tab != null) {
            // Scrolls the tab's left edge toward the left of the view, within the scroll range.
            smoothScrollTo(tab.getLeft(), 0);
        }
    }
}
