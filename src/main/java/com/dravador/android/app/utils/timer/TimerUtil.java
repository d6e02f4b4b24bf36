package com.dravador.android.app.utils.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The global one-second ticker behind the carousels and countdowns, started once from the splash
 * screen. init binds it to the main thread; start begins ticking. Calling start again while the
 * ticker is alive does nothing; a ticker whose pending tick was dropped (its queue cleared) is
 * started anew. Every tick is passed to TimerObservable.
 */
public class TimerUtil {

    private static final long PERIOD_MS = 1000;

    private static Handler sHandler;
    private static boolean sRunning;
    private static long sLastTick;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            if (!sRunning) {
                return;
            }
            sLastTick = SystemClock.uptimeMillis();
            TimerObservable.getInstance().tick();
            sHandler.postDelayed(this, PERIOD_MS);
        }
    };

    /**
     * @param context the application; the ticker itself only needs the main thread
     */
    public static synchronized void init(Context context) {
        Looper main = Looper.getMainLooper();
        if (sHandler == null || sHandler.getLooper() != main) {
            if (sHandler != null) {
                sHandler.removeCallbacks(TICK);
            }
            sHandler = new Handler(main);
            sRunning = false;
        }
    }

    public static synchronized void start() {
        if (sHandler == null) {
            init(null);
        }
        long now = SystemClock.uptimeMillis();
        if (sRunning && now - sLastTick < 3 * PERIOD_MS) {
            return;
        }
        sRunning = true;
        sLastTick = now;
        sHandler.removeCallbacks(TICK);
        sHandler.postDelayed(TICK, PERIOD_MS);
    }
}
