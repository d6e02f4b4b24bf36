// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.utils.XNLOG (the SDK is not served).
// This is a stand-in: debug logging switched on by Ntalker.enableDebug.
package cn.xiaoneng.utils;

import android.util.Log;

/**
 * The chat SDK's debug log; silent unless debugging is on.
 */
public class XNLOG {

    private static final String TAG = "XNSDK";

    public static volatile boolean debug = false;

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(TAG, tag + ": " + msg);
        }
    }
}
