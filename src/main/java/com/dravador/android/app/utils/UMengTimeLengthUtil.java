package com.dravador.android.app.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long the user stays on a screen (cart, settlement, orders...). begin is called
 * from onResume and end from onPause / onStop with the same page name; end reports the page to
 * analytics together with the seconds spent, under the event "page_time_length". An end without
 * a begin reports nothing.
 */
public class UMengTimeLengthUtil {

    private static final String EVENT_ID = "page_time_length";
    private static final Map<String, Long> START_TIMES = new HashMap<>();

    public static void begin(Context context, String pageName) {
        synchronized (START_TIMES) {
            START_TIMES.put(pageName, System.currentTimeMillis());
        }
        MobclickAgent.onPageStart(pageName);
    }

    public static void end(Context context, String pageName) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.remove(pageName);
        }
        if (start == null) {
            return;
        }
        MobclickAgent.onPageEnd(pageName);
        int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        MobclickAgent.onEventValue(context, EVENT_ID, map, seconds);
    }
}
