package com.dravador.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers: saving a picked or cropped picture to a path, and keeping small text files (the
 * unfinished show post draft) in the app's private files folder.
 */
public class FileUtil {

    /**
     * Writes the bitmap to path, creating missing folders. format "png" gives PNG, "webp" WebP,
     * anything else JPEG (quality 90). Returns false when the bitmap is null or can't be encoded; a failed write throws.
     */
    public static boolean saveImage(String path, String format, Bitmap bitmap) throws IOException {
        if (path == null || bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat cf;
        if ("png".equalsIgnoreCase(format)) {
            cf = Bitmap.CompressFormat.PNG;
        } else if ("webp".equalsIgnoreCase(format)) {
            cf = Bitmap.CompressFormat.WEBP;
        } else {
            cf = Bitmap.CompressFormat.JPEG;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(cf, 90, out);
            out.flush();
            return ok;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Deletes fileName from the app's files folder; a missing file is fine. */
    public static boolean deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return !file.exists() || file.delete();
    }

    /** Writes text (UTF-8) to fileName in the app's files folder, replacing what was there. */
    public static boolean string2File(Context context, String text, String fileName) {
        if (text == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), fileName);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
