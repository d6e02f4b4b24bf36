package com.dravador.android.app.utils.timer;

/**
 * Something the shared ticker calls on the main thread: carousels that advance a page and
 * countdowns that redraw their remaining time.
 */
public interface TimerObserver {
    void update();
}
