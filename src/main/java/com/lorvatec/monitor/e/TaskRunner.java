/*
 * Uploads queued data in send passes. Each trigger type ("page", "event", "service", "") gets its
 * own runner and its own sendPass, and execute hands that to TaskExecutor. A pass first turns the
 * session left in preferences into a stored TaskInfo. It then reads the sessions and at most
 * BATCH_SIZE records from TaskStore, joins them into one JSON batch and POSTs it to
 * SdkConfig.statUrl. Only when the server takes the batch are exactly those sessions and records
 * removed.
 */
package com.lorvatec.monitor.e;

import android.content.Context;

import com.lorvatec.monitor.LogConfig;
import com.lorvatec.monitor.SdkConfig;
import com.lorvatec.monitor.c.LogUtils;
import com.lorvatec.monitor.c.SharedPrefs;
import com.lorvatec.monitor.d.TaskExecutor;
import com.lorvatec.monitor.d.TaskStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends what the agent queued: closed sessions, pages and events, in batches. What can't be sent
 * stays queued (TaskStore keeps the newest records up to its limit).
 */
public class TaskRunner {

    /** Records per batch. */
    private static final int BATCH_SIZE = 100;
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static final Map<String, TaskRunner> RUNNERS = new HashMap<String, TaskRunner>();

    private final Context appContext;
    private final String type;

    private TaskRunner(Context context, String type) {
        this.appContext = context.getApplicationContext();
        this.type = type;
    }

    /** The runner for a trigger type ("" after a session change, "page", "event", "service"). */
    public static synchronized TaskRunner getInstance(Context context, String type) {
        // A null type shares the runner of "", the type used after a session change.
        String key = type == null ? "" : type;
        TaskRunner runner = RUNNERS.get(key);
        if (runner == null) {
            runner = new TaskRunner(context, key);
            RUNNERS.put(key, runner);
        }
        return runner;
    }

    /** Queues one send pass on the agent's thread. */
    public void execute() {
        // Each call on this runner passes its same sendPass object.
        TaskExecutor.getInstance().schedule(sendPass, true);
    }

    private final Runnable sendPass = new Runnable() {
        @Override
        public void run() {
            try {
                TaskStore store = TaskStore.getInstance(appContext);
                // Runs before the sessions are read, so a session saved here can go out in this
                // same batch.
                closeLastRunSession(store);
                List<TaskInfo> sessions = store.getSessions(true);
                // One pass sends one batch: with 250 queued records, a pass sends 100 and the
                // other 150 wait for later passes.
                List<TaskStore.Record> records = store.getRecords(BATCH_SIZE);
                // Nothing queued means no request is made.
                if (sessions.isEmpty() && records.isEmpty()) {
                    return;
                }
                JSONObject batch = buildBatch(sessions, records);
                if (deliver(batch)) {
                    // Removes only the lists that were sent, so anything queued during the request
                    // stays for the next pass.
                    store.removeSessions(sessions);
                    store.removeRecords(records);
                } else if (LogConfig.ENABLED) {
                    LogUtils.log(LogConfig.TAG, "TaskRunner(" + type + "): " + sessions.size() + " session(s) and "
                            + records.size() + " record(s) stay queued");
                }
            } catch (Throwable t) {
                // Any failure, including a bad stored payload in buildBatch, leaves everything
                // queued.
                if (LogConfig.ENABLED) {
                    LogUtils.log(LogConfig.TAG, "TaskRunner(" + type + ") " + t);
                }
            }
        }
    };

    /** The session the last run left in preferences (H5Bridge.saveSessionTimes) is closed and queued. */
    private void closeLastRunSession(TaskStore store) {
        long resume = SharedPrefs.getResumeTime(appContext);
        long pause = SharedPrefs.getPauseTime(appContext);
        // For example, resume 5000 and pause 9000 give a session "5000" to "9000"; with pause 3000
        // nothing is saved, but both values are still cleared below.
        if (resume > 0 && pause >= resume) {
            TaskInfo info = new TaskInfo();
            info.setStartTime(String.valueOf(resume));
            info.setEndTime(String.valueOf(pause));
            store.save(info);
        }
        // Zeroing both keeps the same session from being saved again on the next pass; when both
        // are already 0 the writes are skipped.
        if (resume != 0 || pause != 0) {
            SharedPrefs.saveResumeTime(appContext, 0L);
            SharedPrefs.savePauseTime(appContext, 0L);
        }
    }

    private JSONObject buildBatch(List<TaskInfo> sessions, List<TaskStore.Record> records) throws JSONException {
        JSONObject batch = new JSONObject();
        batch.put("appKey", SdkConfig.appKey);
        batch.put("channel", SdkConfig.channel);
        JSONArray ss = new JSONArray();
        for (TaskInfo t : sessions) {
            JSONObject o = new JSONObject();
            o.put("ST", t.getStartTime());
            o.put("ET", t.getEndTime());
            ss.put(o);
        }
        batch.put("sessions", ss);
        JSONArray pages = new JSONArray();
        JSONArray events = new JSONArray();
        for (TaskStore.Record r : records) {
            // Re-parses the stored JSON text; a malformed payload throws and ends the whole pass.
            JSONObject o = new JSONObject(r.payload);
            // Every kind other than KIND_PAGE goes under "events".
            if (TaskStore.KIND_PAGE.equals(r.kind)) {
                pages.put(o);
            } else {
                events.put(o);
            }
        }
        batch.put("pages", pages);
        batch.put("events", events);
        return batch;
    }

    /**
     * Hands a batch to the statistics server (SdkConfig.statUrl, picked by H5Bridge from the app
     * key): a JSON POST to its /collect, taken when it answers code 1.
     *
     * @return whether the server took the batch
     */
    private boolean deliver(JSONObject batch) {
        // With no server set, the pass reports failure and everything stays queued.
        if (SdkConfig.statUrl == null || SdkConfig.statUrl.length() == 0) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SdkConfig.statUrl + "/collect").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            // A status other than 200 fails without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // A body without "code" gives 0 and counts as refused; a body that is not JSON throws
            // and is caught below.
            return new JSONObject(bytes.toString("UTF-8")).optInt("code") == 1;
        } catch (Exception e) {
            if (LogConfig.ENABLED) {
                LogUtils.log(LogConfig.TAG, "deliver " + e);
            }
            return false;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
