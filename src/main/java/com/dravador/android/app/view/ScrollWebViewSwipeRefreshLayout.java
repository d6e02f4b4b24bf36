package com.dravador.android.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh layout around the home page's web view. A pull refreshes only while the
 * page given by setViewGroup is scrolled to its top; otherwise the pull scrolls the page.
 */
public class ScrollWebViewSwipeRefreshLayout extends SwipeRefreshLayout {

    private View viewGroup;

    public ScrollWebViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollWebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scrolling content (the web view) whose top decides whether a pull refreshes.
     */
    public void setViewGroup(View viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null) {
            return viewGroup.getScrollY() > 0 || viewGroup.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
