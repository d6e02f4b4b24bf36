package com.dravador.android.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * The row of dots under a carousel: one dot per page, the dot of the current page selected. The
 * dot picture is a selector (state_selected); setCheckPointDrawableRes replaces the default one.
 */
public class CustomIndicator extends LinearLayout {

    private int count;
    private int currentPosition;
    private int checkPointDrawableRes;

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the number of dots; the first one starts selected.
     */
    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (currentPosition >= this.count) {
            currentPosition = 0;
        }
        buildPoints();
    }

    /**
     * Selects the dot of the given page. A position out of range is wrapped into it, so a looping
     * carousel may pass its raw page minus one.
     */
    public void setCurrentPosition(int position) {
        if (count <= 0) {
            return;
        }
        position = position % count;
        if (position < 0) {
            position += count;
        }
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentPosition);
        }
    }

    /**
     * Uses the given selector drawable for the dots.
     */
    public void setCheckPointDrawableRes(int resId) {
        checkPointDrawableRes = resId;
        buildPoints();
    }

    private void buildPoints() {
        removeAllViews();
        int margin = MeasureUtil.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageDrawable(pointDrawable());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            point.setSelected(i == currentPosition);
            addView(point, lp);
        }
    }

    private Drawable pointDrawable() {
        if (checkPointDrawableRes != 0) {
            return getResources().getDrawable(checkPointDrawableRes);
        }
        // Default dots: a pink selected dot and a pale grey one.
        int size = MeasureUtil.dip2px(getContext(), 6);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, dot(getResources().getColor(R.color.views_accent), size));
        states.addState(new int[]{}, dot(getResources().getColor(R.color.views_line), size));
        return states;
    }

    private static GradientDrawable dot(int color, int size) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setSize(size, size);
        return d;
    }
}
