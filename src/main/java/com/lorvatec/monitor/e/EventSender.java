/*
 * Records one custom event per sendEvent call. The call checks and copies the map on the caller's
 * thread, then on TaskExecutor's thread stores it as a KIND_EVENT record in TaskStore and asks the
 * "event" TaskRunner for a send pass.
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
 * Records custom events (EI event id, EN event name, EPD event properties) and queues them for
 * sending.
 */
public class EventSender {

    private static EventSender instance;

    private final Context appContext;

    private EventSender(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity or
        // Service that first asked for it.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender(context);
        }
        return instance;
    }

    /** Records the event with its time ("ET"); an event without an id ("EI") is dropped. */
    public void sendEvent(Map<String, Object> eventInfo) {
        if (eventInfo == null) {
            return;
        }
        Object id = eventInfo.get("EI");
        // Checks the text form of the id, so "" is dropped while a number such as 0 is kept as
        // "0".
        if (id == null || String.valueOf(id).length() == 0) {
            return;
        }
        // Works on a copy, so the caller's map is never changed and later edits to it do not reach
        // the queued record.
        final Map<String, Object> copy = new HashMap<String, Object>(eventInfo);
        if (!copy.containsKey("ET")) {
            // A caller-supplied "ET" is kept as is.
            copy.put("ET", String.valueOf(System.currentTimeMillis()));
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record is stored before the send pass is asked for, so it stays queued
                    // if sending fails; any error is only logged.
                    TaskStore.getInstance(appContext).addRecord(TaskStore.KIND_EVENT, new JSONObject(copy).toString());
                    TaskRunner.getInstance(appContext, "event").execute();
                } catch (Throwable t) {
                    if (LogConfig.ENABLED) {
                        LogUtils.log(LogConfig.TAG, "sendEvent " + t);
                    }
                }
            }
        });
    }
}
