package com.dravador.android.app.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache for server answers (home page, square, show lists), kept as one file per key
 * under the app's cache folder. A value may carry a lifetime in seconds; once it has passed,
 * getAsString treats the value as missing and removes its file. Safe to use from worker threads.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    /** Each file starts with a line holding the time it expires at (ms), or 0 for never. */
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        synchronized (INSTANCES) {
            String path = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(path, cache);
            }
            return cache;
        }
    }

    /** Keeps the value until it is replaced. */
    public void put(String key, String value) {
        write(key, value, 0);
    }

    /** Keeps the value for saveTime seconds. */
    public void put(String key, String value, int saveTime) {
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /** The stored value, or null when there is none or it has expired. */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            String head = reader.readLine();
            long expires = head == null ? -1 : Long.parseLong(head.trim());
            if (expires < 0 || (expires > 0 && System.currentTimeMillis() > expires)) {
                reader.close();
                reader = null;
                file.delete();
                return null;
            }
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    private synchronized void write(String key, String value, long expires) {
        if (key == null || value == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = fileOf(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(tmp), UTF8);
            writer.write(String.valueOf(expires));
            writer.write('\n');
            writer.write(value);
            writer.close();
            writer = null;
            // A reader never sees a half-written value: the new file replaces the old in one step.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            closeQuietly(writer);
        }
    }

    private File fileOf(String key) {
        // Keys are often URLs, so the file is named after the key's MD5.
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
