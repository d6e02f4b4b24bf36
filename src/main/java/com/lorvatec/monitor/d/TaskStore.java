/*
 * SQLite queue of the agent, with two tables: sessions keyed by their start-time string, and
 * records with auto-increment ids. Each public method is synchronized on the single instance, so
 * reads and writes don't interleave. After each insert, trim keeps only the newest MAX_RECORDS
 * records and MAX_SESSIONS sessions. Senders read with getSessions and getRecords, then delete
 * what was sent with removeSessions (by start time) and removeRecords (by id).
 */
package com.lorvatec.monitor.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvatec.monitor.e.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's local queue: sessions (by start time) and page / event records (JSON) waiting to
 * be sent. Oldest records go first when the queue is over its size.
 */
public class TaskStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "lorvatec_monitor.db";
    /**
     * Raising this runs onUpgrade, which drops both tables, so any queued sessions and records are
     * lost.
     */
    private static final int DB_VERSION = 1;
    /** Most records and sessions kept while they can't be sent. */
    public static final int MAX_RECORDS = 1000;
    public static final int MAX_SESSIONS = 200;

    public static final String KIND_PAGE = "page";
    public static final String KIND_EVENT = "event";

    private static TaskStore instance;

    /** A queued page or event. */
    public static class Record {
        public final long id;
        public final String kind;
        public final String payload;
        public final long created;

        Record(long id, String kind, String payload, long created) {
            this.id = id;
            this.kind = kind;
            this.payload = payload;
            this.created = created;
        }
    }

    private TaskStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized TaskStore getInstance(Context context) {
        if (instance == null) {
            instance = new TaskStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With start_time as the primary key there is one row per start time. It is stored as
        // text, so ordering elsewhere casts it to an integer, since text order would put "9" after
        // "10".
        db.execSQL("CREATE TABLE sessions (start_time TEXT PRIMARY KEY, end_time TEXT NOT NULL DEFAULT '')");
        // AUTOINCREMENT ids are never reused, so id order stays insertion order even after
        // deletes; getRecords and trim rely on this.
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, "
                + "payload TEXT NOT NULL, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sessions");
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }

    /**
     * Saves a session; a session with the same start time is updated (a later end time wins, an
     * empty end time never replaces a real one). Sessions without a real start time are skipped.
     *
     * @return whether it was saved
     */
    public synchronized boolean save(TaskInfo taskInfo) {
        if (taskInfo == null || !taskInfo.isValid()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // A session that is still open is stored with an empty end_time.
        String end = taskInfo.isClosed() ? taskInfo.getEndTime() : "";
        Cursor c = db.rawQuery("SELECT end_time FROM sessions WHERE start_time=?", new String[]{taskInfo.getStartTime()});
        try {
            if (c.moveToFirst()) {
                String old = c.getString(0);
                // End times are compared as numbers. With "1500" stored, an end of "1400" keeps
                // the row and "1600" updates it. An empty stored end always takes a real one, and
                // an empty new end changes nothing.
                if (end.length() == 0 || (old.length() != 0 && Long.parseLong(old) >= Long.parseLong(end))) {
                    // Reports saved even when the row was left unchanged, since the session is
                    // already stored.
                    return true;
                }
                ContentValues cv = new ContentValues();
                cv.put("end_time", end);
                db.update("sessions", cv, "start_time=?", new String[]{taskInfo.getStartTime()});
                return true;
            }
        } finally {
            c.close();
        }
        ContentValues cv = new ContentValues();
        cv.put("start_time", taskInfo.getStartTime());
        cv.put("end_time", end);
        db.insert("sessions", null, cv);
        // Trimming follows only the insert, because an update doesn't change the row count.
        trim(db);
        return true;
    }

    /** Adds a page or event record. */
    public synchronized long addRecord(String kind, String payload) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("kind", kind);
        cv.put("payload", payload);
        // created is the wall-clock time of queuing, not the time the page or event happened.
        cv.put("created", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 when the row could not be added, and that value is
        // passed back to the caller.
        long id = db.insert("records", null, cv);
        trim(db);
        return id;
    }

    /** Sessions, oldest first; closed ones only when closedOnly. */
    public synchronized List<TaskInfo> getSessions(boolean closedOnly) {
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT start_time, end_time FROM sessions ORDER BY CAST(start_time AS INTEGER)", null);
        try {
            while (c.moveToNext()) {
                TaskInfo t = new TaskInfo();
                t.setStartTime(c.getString(0));
                t.setEndTime(c.getString(1));
                // The closed filter is applied here through TaskInfo rather than in the query.
                if (!closedOnly || t.isClosed()) {
                    list.add(t);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Queued records, oldest first, at most limit. */
    public synchronized List<Record> getRecords(int limit) {
        List<Record> list = new ArrayList<Record>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, kind, payload, created FROM records ORDER BY id LIMIT ?", new String[]{String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                list.add(new Record(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Forgets records once they were sent. */
    public synchronized void removeRecords(List<Record> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (Record r : records) {
            // Rows are deleted by id, so records queued after the read stay in the queue.
            db.delete("records", "id=?", new String[]{String.valueOf(r.id)});
        }
    }

    /** Forgets closed sessions once they were sent. */
    public synchronized void removeSessions(List<TaskInfo> sessions) {
        SQLiteDatabase db = getWritableDatabase();
        for (TaskInfo t : sessions) {
            db.delete("sessions", "start_time=?", new String[]{t.getStartTime()});
        }
    }

    private void trim(SQLiteDatabase db) {
        // Keeps the MAX_RECORDS highest ids; e.g. with ids 1 to 1005, ids 1 to 5 are dropped.
        db.execSQL("DELETE FROM records WHERE id NOT IN (SELECT id FROM records ORDER BY id DESC LIMIT ?)",
                new Object[]{MAX_RECORDS});
        // Sessions are ranked by numeric start time, and only the newest MAX_SESSIONS are kept.
        db.execSQL("DELETE FROM sessions WHERE start_time NOT IN (SELECT start_time FROM sessions "
                + "ORDER BY CAST(start_time AS INTEGER) DESC LIMIT ?)", new Object[]{MAX_SESSIONS});
    }
}
