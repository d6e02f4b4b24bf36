package com.dravador.android.app.view;

/**
 * Gaps between the product cards of the two-column country and tag pages. The rows up to the
 * label row given in the constructor or by setPos (-1: none) get no gap.
 */
public class OverseaSpaceItemDecoration extends TwoColumnSpaceItemDecoration {

    public OverseaSpaceItemDecoration(int space, int pos) {
        super(space, pos);
    }

    /**
     * Sets the adapter position of the last header row. Items at or above it get no gap.
     */
    public void setPos(int pos) {
        setHeaderPos(pos);
    }
}
