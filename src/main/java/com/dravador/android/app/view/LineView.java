package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dravador.android.app.R;

/**
 * A thin divider line. Its height is given by the layout; without a background in the layout it
 * takes the divider colour.
 */
public class LineView extends View {

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_line));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height means one pixel.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
