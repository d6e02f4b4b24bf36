package com.dravador.android.app.view;

/**
 * Gaps of the goods result lists, which switch between a one-column list and a two-column grid.
 * The grid cards get even gaps; the list rows keep their own dividers.
 */
public class ListSpaceItemDecoration extends TwoColumnSpaceItemDecoration {

    public ListSpaceItemDecoration(int space) {
        super(space, -1);
    }
}
