/*
 * A no-argument callback interface whose single method, onRun, returns nothing.
 */
package com.dravador.android.app.ui.guangchang;

public interface AnimationRunListener {
    void onRun();
}
