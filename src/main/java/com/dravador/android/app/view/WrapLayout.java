/*
 * Measures and places children in wrapping rows. onMeasure and onLayout run the same wrap test and
 * spacing rules, so the rows placed in onLayout follow the sizes found in onMeasure. A child goes
 * on the current row while it fits, and opens a new row otherwise.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row where the next child would
 * not fit, with the given spacing between children and rows. Unless its width is exact it is as
 * wide as its widest row.
 */
public class WrapLayout extends ViewGroup {

    private int spacing;

    public WrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The gap in pixels between children and between rows.
     */
    protected void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit becomes Integer.MAX_VALUE, so no child ever wraps
        // and everything stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most as wide as the content area; max(…, 0) keeps the spec
            // valid when padding is larger than the width.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check means a child wider than the row still takes a row of its own rather
            // than leaving an empty row before it.
            if (x > 0 && x + w > contentWidth) {
                totalHeight += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x keeps a trailing spacing after each child. With contentWidth 100, spacing 10 and
            // three 40px children: x goes 0→50→100, then 100+40 > 100 wraps the third child, and
            // widest is 100−10 = 90.
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is added here because the loop adds a row's height only when a later child
        // wraps.
        totalHeight += lineHeight;

        // An exact width is kept as given; otherwise the view is as wide as its widest row plus
        // padding, capped by the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > contentWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
