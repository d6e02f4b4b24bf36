package com.dravador.android.app.interfac;

/**
 * Callbacks of NewGuangchangAdapter to the screen holding its list.
 */
public interface GuangchangAdapterInterface {

    /**
     * A module row was closed and removed from the list: the list's item decoration must count
     * one row less.
     */
    void onSubtractItemDecorationListener();
}
