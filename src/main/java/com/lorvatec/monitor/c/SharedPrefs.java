/*
 * Lazily created singleton around the agent's own private preferences file. Instance methods store
 * setup values, and the static methods store the session resume and pause times through the same
 * instance.
 */
package com.lorvatec.monitor.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's preferences: app key, channel, debug mode and the last session times.
 */
public class SharedPrefs {

    private static final String NAME = "lorvatec_monitor";
    private static SharedPrefs instance;

    private final SharedPreferences sp;

    private SharedPrefs(Context context) {
        // The application context is used so the singleton doesn't keep the first caller's
        // Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void saveAppKey(String appKey) {
        sp.edit().putString("appKey", appKey).apply();
    }

    public void saveChannel(String channel) {
        sp.edit().putString("channel", channel).apply();
    }

    public void setDebugMode(boolean debugMode) {
        sp.edit().putBoolean("debugMode", debugMode).apply();
    }

    /** When the current session was resumed (ms); kept so a later start can close it. */
    public static void saveResumeTime(Context context, long time) {
        // Written with apply(), so a read right after sees the new time while the disk write
        // finishes in the background.
        getInstance(context).sp.edit().putLong("resumeTime", time).apply();
    }

    public static void savePauseTime(Context context, long time) {
        getInstance(context).sp.edit().putLong("pauseTime", time).apply();
    }

    public static long getResumeTime(Context context) {
        // Returns 0 when no resume time was ever saved.
        return getInstance(context).sp.getLong("resumeTime", 0L);
    }

    public static long getPauseTime(Context context) {
        return getInstance(context).sp.getLong("pauseTime", 0L);
    }
}
