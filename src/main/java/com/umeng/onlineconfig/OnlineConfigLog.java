package com.umeng.onlineconfig;

import android.util.Log;

/**
 * Log of the online config agent.
 */
public class OnlineConfigLog {
    public static void w(String tag, String msg, Exception e) {
        Log.w(tag, msg, e);
    }
}
