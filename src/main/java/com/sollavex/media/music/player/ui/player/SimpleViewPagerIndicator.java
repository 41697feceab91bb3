/*
 * Draws a row of page dots under a ViewPager and highlights the dot for the selected page.
 * setViewPager makes the indicator the pager's page-change listener and builds one dot per adapter
 * page, so the adapter must be set before it is called. Page callbacks update the highlighted dot
 * and are then passed on to an optional listener set through setOnPageChangeListener.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollavex.media.music.player.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = SimpleViewPagerIndicator.class.getSimpleName();

    private Context context;
    private LinearLayout indicatorContainer;
    private List<ImageView> dotViews;

    public SimpleViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private View.OnClickListener clickListener = new IndicatorClickListener(this);

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mInflater.inflate(R.layout.view_pager_indicator, this);

            indicatorContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
            dotViews = new ArrayList<>();
        }
    }

    /**
     * Does nothing until a pager with an adapter is attached; call it again whenever the page
     * count changes so there is a dot for each page.
     */
    public void rebuildIndicators() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        indicatorContainer.removeAllViews();
        // Empties the list so it matches the now empty container before the new dots are added.
        dotViews.removeAll(dotViews);

        ImageView dotView;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            dotView = new ImageView(context);
            // Padding is in raw pixels, 5 on each side.
            dotView.setPadding(5, 0, 5, 0);

            if (i == viewPager.getCurrentItem()) {
                dotView.setImageResource(R.mipmap.indicator_selected);
            } else {
                dotView.setImageResource(R.mipmap.indicator_normal);
            }

            // The tag holds the page index that the click listener receives with the view.
            dotView.setTag(i);
            dotView.setOnClickListener(clickListener);

            dotViews.add(dotView);
            indicatorContainer.addView(dotView);
        }
    }

    ViewPager viewPager;

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any page-change listener already on the pager; other listeners must go
        // through setOnPageChangeListener here to keep getting callbacks.
        this.viewPager.setOnPageChangeListener(this);
        rebuildIndicators();
    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Expects dotViews to have at least as many entries as the adapter has pages, which holds
     * after rebuildIndicators.
     */
    private void setCurrentItem(int position) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();

        for (int i = 0; i < count; i++) {
            ImageView dotView = dotViews.get(i);
            if (dotView != null) {
                if (i == position) {
                    dotView.setImageResource(R.mipmap.indicator_selected);
                } else {
                    dotView.setImageResource(R.mipmap.indicator_normal);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot is updated before the outer listener is called, so that listener sees the new
        // selection.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}
