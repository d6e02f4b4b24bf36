package com.dravador.android.app.view;

/**
 * Gaps between the product cards of the two-column event pages (new arrivals, promotions). The
 * header rows up to the position given by setItemPos get no gap.
 */
public class SingleEventSpaceItemDecoration extends TwoColumnSpaceItemDecoration {

    public SingleEventSpaceItemDecoration(int space) {
        super(space, -1);
    }

    /**
     * Sets the adapter position of the last header row. Items at or above it get no gap.
     */
    public void setItemPos(int itemPos) {
        setHeaderPos(itemPos);
    }
}
