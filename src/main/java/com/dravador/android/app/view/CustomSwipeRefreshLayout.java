package com.dravador.android.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pull-to-refresh layout that only starts a refresh on a mostly vertical pull, so sideways
 * drags reach the carousels and sliding rows inside it.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final SidewaysDrag sidewaysDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sidewaysDrag = new SidewaysDrag(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sidewaysDrag.isSideways(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
