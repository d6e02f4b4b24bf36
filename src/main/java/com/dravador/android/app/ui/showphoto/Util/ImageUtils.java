package com.dravador.android.app.ui.showphoto.Util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes edited pictures to files.
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 90;

    private ImageUtils() {
    }

    /**
     * Saves the picture as a JPEG.
     *
     * @param path  a folder (isDir: the picture gets a new name in it) or the file itself
     * @param isDir whether path is a folder
     * @return the absolute path of the written file
     */
    public static String saveToFile(String path, boolean isDir, Bitmap bitmap) throws IOException {
        File file;
        if (isDir) {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
        } else {
            file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot write " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
