/*
 * Shows one TextView tab per page of the attached ViewPager inside a horizontal LinearLayout, and
 * draws a thin bottom line and an accent underline itself in onDraw. Callbacks from the pager
 * drive the strip. onPageScrolled stores the position and fraction that onDraw uses to slide the
 * underline between two tabs, and onPageSelected recolours the tabs and scrolls the chosen one
 * toward the centre. No tabs appear until setViewPager is called. notifyDataSetChanged rebuilds
 * the tabs from the adapter's count and titles and resets the underline to the pager's current
 * page.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The tab row over a ViewPager: one tab per page titled by the pager adapter's page titles,
 * sharing the width when they fit, with an underline that follows the pager as it is swiped. A tap
 * on a tab turns the pager to it; notifyDataSetChanged reads the titles again.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * The page whose tab the underline starts from, and the fraction of the way toward the next
     * tab. The pager callbacks and notifyDataSetChanged set both, and onDraw reads them.
     */
    private int currentPosition;
    private float currentOffset;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;

    /**
     * A single listener instance, so it can be removed from a previous pager when another one is
     * attached.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
            scrollToChild(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Makes sure onDraw runs, so the bottom line and the underline get drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = MeasureUtil.dip2px(context, 2);
        indicatorPaint.setColor(getResources().getColor(R.color.views_accent));
        linePaint.setColor(getResources().getColor(R.color.views_line));
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_white));
        }
    }

    /**
     * Follows the given pager and shows one tab per page.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager so its swipes no longer move this strip's underline; the new
        // pager must not be null.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's count and titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int pad = MeasureUtil.dip2px(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied to a final local for each tab, so each click listener turns the
            // pager to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the container's width evenly among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Resets the underline to the pager's current page, because the old position may not exist
        // after a rebuild.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles(currentPosition);
        invalidate();
    }

    /**
     * The typeface and style of the tab titles.
     */
    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles(pager == null ? 0 : pager.getCurrentItem());
    }

    private void updateTabStyles(int selected) {
        int accent = getResources().getColor(R.color.views_accent);
        int normal = getResources().getColor(R.color.views_text_dark);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Every tab gets the same typeface; only the colour marks the selected one.
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(i == selected ? accent : normal);
        }
    }

    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: for a tab at left 300 that is 100 wide, in a 360-wide strip, the
            // target is 300 - 130 = 170. Math.max keeps tabs near the start from asking for a
            // negative scroll.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // A one-pixel line along the bottom edge, across the full width of the tabs.
        canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, linePaint);
        View current = tabsContainer.getChildAt(currentPosition);
        // When there is no tab at the position, for example with an empty adapter, no underline is
        // drawn.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Mid-swipe, the underline's edges are blended linearly. At offset 0.25, going from a tab
        // spanning 0 to 100 toward one spanning 100 to 220, it spans 25 to 130.
        if (currentOffset > 0f && next != null) {
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
