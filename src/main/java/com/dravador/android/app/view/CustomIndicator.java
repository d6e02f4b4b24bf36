package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.MeasureUtil;

/**
 * A row of dots, one a page; the dot of the current page is selected.
 */
public class CustomIndicator extends LinearLayout {

    private int checkPointDrawableRes = R.drawable.indicator_point_selector;
    private int count;
    private int currentPosition;

    public CustomIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCheckPointDrawableRes(int res) {
        checkPointDrawableRes = res;
        setCount(count);
    }

    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        int size = MeasureUtil.dip2px(getContext(), 6);
        int margin = MeasureUtil.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(checkPointDrawableRes);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(point, lp);
        }
        setCurrentPosition(currentPosition < count ? currentPosition : 0);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
