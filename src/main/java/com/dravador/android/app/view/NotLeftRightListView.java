package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that leaves sideways drags to its rows (the cart rows slide open to show their
 * delete button) and only takes over drags that are mostly vertical.
 */
public class NotLeftRightListView extends ListView {

    private final SidewaysDrag sidewaysDrag;

    public NotLeftRightListView(Context context) {
        this(context, null);
    }

    public NotLeftRightListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NotLeftRightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
