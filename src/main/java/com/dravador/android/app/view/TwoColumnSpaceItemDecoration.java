package com.dravador.android.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Shared gaps of the two-column staggered grids: the cards get even gaps, the rows spanning both
 * columns and the header rows up to the given adapter position (-1: none) get none.
 */
public abstract class TwoColumnSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    /**
     * Adapter position of the last header row; only the items after it are spaced.
     */
    private int headerPos;

    protected TwoColumnSpaceItemDecoration(int space, int headerPos) {
        this.space = space;
        this.headerPos = headerPos;
    }

    /**
     * Sets the adapter position of the last header row. Items at or above it get no gap.
     */
    protected void setHeaderPos(int headerPos) {
        this.headerPos = headerPos;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position <= headerPos) {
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
