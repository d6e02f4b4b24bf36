/*
 * Records one page view per sendPage call. The call checks and copies the map on the caller's
 * thread, then on TaskExecutor's thread stores it as a KIND_PAGE record in TaskStore and asks the
 * "page" TaskRunner for a send pass.
 */
package com.lorvatec.monitor.e;

import android.content.Context;

import com.lorvatec.monitor.LogConfig;
import com.lorvatec.monitor.c.LogUtils;
import com.lorvatec.monitor.d.TaskExecutor;
import com.lorvatec.monitor.d.TaskStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Records page views (PN page name, PST start time, PET end time) and queues them for sending.
 */
public class PageSender {

    private static PageSender instance;

    private final Context appContext;

    private PageSender(Context context) {
        // Keeps the application context, so the singleton does not hold on to a short-lived
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized PageSender getInstance(Context context) {
        if (instance == null) {
            instance = new PageSender(context);
        }
        return instance;
    }

    /** Records the page view; one without a start time ("PST") is dropped. */
    public void sendPage(Map<String, String> pageInfo) {
        // Only the start time is checked; a map without "PN" or "PET" is still recorded.
        if (pageInfo == null || pageInfo.get("PST") == null || pageInfo.get("PST").length() == 0) {
            return;
        }
        // Copied, so later changes to the caller's map do not reach the queued record.
        final Map<String, String> copy = new HashMap<String, String>(pageInfo);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before the send pass is asked for, so the view stays queued if
                    // sending fails; errors are only logged.
                    TaskStore.getInstance(appContext).addRecord(TaskStore.KIND_PAGE, new JSONObject(copy).toString());
                    TaskRunner.getInstance(appContext, "page").execute();
                } catch (Throwable t) {
                    if (LogConfig.ENABLED) {
                        LogUtils.log(LogConfig.TAG, "sendPage " + t);
                    }
                }
            }
        });
    }
}
