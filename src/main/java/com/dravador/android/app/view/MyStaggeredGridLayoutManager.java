package com.dravador.android.app.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid of the product and photo lists. It keeps the distance the list has been
 * scrolled (getScrollY), which the topic page uses to pin its tab bar, and it survives an
 * adapter that changed its item count between a notify and the next layout.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private int scrollY;

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scrollY += scrolled;
        if (scrollY < 0) {
            scrollY = 0;
        }
        return scrolled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The adapter changed without a matching notify; the next layout pass catches up.
            e.printStackTrace();
        }
        if (state.getItemCount() == 0) {
            scrollY = 0;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position == 0) {
            scrollY = 0;
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
        if (position == 0) {
            scrollY = -offset > 0 ? -offset : 0;
        }
    }

    /**
     * How far the list has been scrolled down from its top, in pixels.
     */
    public int getScrollY() {
        return scrollY;
    }
}
