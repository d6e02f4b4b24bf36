/*
 * Writes the agent's log lines at debug level when LogConfig.DEBUG is on and at info level
 * otherwise, and writes nothing when ENABLED is false.
 */
package com.lorvatec.monitor.c;

import android.util.Log;

import com.lorvatec.monitor.LogConfig;

/**
 * The agent's log.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        if (!LogConfig.ENABLED) {
            return;
        }
        if (LogConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
