package com.dravador.android.app.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells, for a view's onInterceptTouchEvent, whether the drag under way is sideways: one that
 * went past the touch slop more across than down. Such a drag is left to the children.
 */
public class SidewaysDrag {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontal;

    public SidewaysDrag(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * true while a move belongs to a sideways drag; a new touch starts undecided.
     */
    public boolean isSideways(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontal = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!horizontal && dx > touchSlop && dx > dy) {
                    horizontal = true;
                }
                return horizontal;
            default:
                return false;
        }
    }
}
