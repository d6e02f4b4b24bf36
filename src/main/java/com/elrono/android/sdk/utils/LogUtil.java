/*
 * Thin wrappers over android.util.Log at error and info level. Each message goes through
 * String.valueOf, so a null msg is logged as the text "null".
 */
package com.elrono.android.sdk.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUtil {

    private static final String TAG = "elrono";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * @param show false leaves the message out
     */
    public static void e(boolean show, String msg) {
        if (show) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
