package com.dravador.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView that leaves sideways drags to its rows (the cart rows slide open to show their
 * delete button) and only takes over drags that are mostly vertical.
 */
public class NotLeftRightListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontal;

    public NotLeftRightListView(Context context) {
        this(context, null);
    }

    public NotLeftRightListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NotLeftRightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!horizontal && dx > touchSlop && dx > dy) {
                    horizontal = true;
                }
                if (horizontal) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
