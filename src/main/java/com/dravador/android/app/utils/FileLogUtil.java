package com.dravador.android.app.utils;

import android.content.Context;

import com.dravador.android.app.BBGZApplication;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A plain-text trace of what the user did, written to files/log/bbgz_log.txt for support cases.
 * Each line holds the time, the level and the message. Writing happens on one worker thread, so
 * callers never wait and lines keep their order. When the file passes 512 KB it is moved to
 * bbgz_log.old.txt and a new one begins.
 */
public class FileLogUtil {

    private static final long MAX_SIZE = 512 * 1024;
    private static final String[] LEVELS = {"INFO", "WARN", "ERROR"};
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "file-log");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * @param level 0 info, 1 warning, 2 error; other values are written as info
     */
    public static void writeLog(final String msg, final int level) {
        final Context context = BBGZApplication.getContext();
        if (context == null || msg == null) {
            return;
        }
        final String line = DateTime.now().toString("yyyy-MM-dd HH:mm:ss.SSS") + " "
                + (level >= 0 && level < LEVELS.length ? LEVELS[level] : LEVELS[0]) + " " + msg + "\n";
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                append(context, line);
            }
        });
    }

    private static void append(Context context, String line) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "bbgz_log.txt");
        if (file.length() > MAX_SIZE) {
            File old = new File(dir, "bbgz_log.old.txt");
            old.delete();
            file.renameTo(old);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
