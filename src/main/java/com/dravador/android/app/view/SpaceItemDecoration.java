package com.dravador.android.app.view;

/**
 * Even gaps between the cards of a two-column grid; rows spanning both columns get none.
 */
public class SpaceItemDecoration extends TwoColumnSpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space, -1);
    }
}
