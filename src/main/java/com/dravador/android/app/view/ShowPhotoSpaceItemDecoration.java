package com.dravador.android.app.view;

/**
 * Gaps between the cards of the two-column photo grids (topic, brand, country, category and
 * special pages). The header rows up to the position given by setItemPos get no gap.
 */
public class ShowPhotoSpaceItemDecoration extends TwoColumnSpaceItemDecoration {

    public ShowPhotoSpaceItemDecoration(int space) {
        super(space, -1);
    }

    /**
     * Sets the adapter position of the last header row. Items at or above it get no gap.
     */
    public void setItemPos(int itemPos) {
        setHeaderPos(itemPos);
    }
}
