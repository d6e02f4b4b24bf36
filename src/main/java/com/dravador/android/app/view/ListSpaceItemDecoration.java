package com.dravador.android.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps of the goods result lists, which switch between a one-column list and a two-column grid.
 * The grid cards get even gaps; the list rows keep their own dividers.
 */
public class ListSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ListSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            // Outside a staggered grid (a plain list) the rows keep their own spacing.
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            // Headers, tab rows and the list footer span the whole width and get no gap.
            return;
        }
        // Two columns: the outer edges get a full gap and the middle gap is shared half and half.
        if (lp.getSpanIndex() == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
        outRect.top = space;
    }
}
