/*
 * Keeps one SPUtil per preferences file name in a static map, each wrapping the SharedPreferences
 * got from the context stored by init. Each put writes with apply(), so later gets see the value
 * at once while the disk write happens in the background.
 */
package com.elrono.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences files: getSPUtilInstance(name) hands back one SPUtil per file name.
 * The application calls init(Context) once at start.
 */
public class SPManagement {

    private static Context sContext;
    private static final Map<String, SPUtil> sInstances = new HashMap<>();

    public static void init(Context context) {
        // The application context is kept so the static field doesn't hold on to an Activity.
        sContext = context.getApplicationContext();
        // Clearing the cache makes later lookups build new wrappers from the new context.
        sInstances.clear();
    }

    /**
     * Synchronized so two threads asking for the same name get the same wrapper and don't both
     * create one.
     */
    public static synchronized SPUtil getSPUtilInstance(String name) {
        SPUtil spUtil = sInstances.get(name);
        if (spUtil == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            spUtil = new SPUtil(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
            sInstances.put(name, spUtil);
        }
        return spUtil;
    }

    public static class SPUtil {
        private final SharedPreferences sp;

        SPUtil(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public void putString(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).apply();
        }

        public int getInt(String key, int defValue) {
            return sp.getInt(key, defValue);
        }

        public void putInt(String key, int value) {
            sp.edit().putInt(key, value).apply();
        }

        public float getFloat(String key, float defValue) {
            return sp.getFloat(key, defValue);
        }

        public void putFloat(String key, float value) {
            sp.edit().putFloat(key, value).apply();
        }
    }
}
