package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's JPEG and PNG pictures from the media store, newest first, grouped by folder.
 * The first directory holds every picture ("所有图片"). The query runs off the main thread and the
 * result is handed back on it.
 */
public class MediaStoreHelper {

    public static final String ALL_PHOTOS_ID = "ALL";

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    private MediaStoreHelper() {
    }

    /**
     * @param args query options of the caller; none are defined yet, so it may be empty
     */
    public static void getPhotoDirs(Context context, Bundle args, final PhotosResultCallback resultCallback) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoDirectory> dirs = queryDirs(appContext);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResultCallback(dirs);
                        }
                    }
                });
            }
        }).start();
    }

    private static List<PhotoDirectory> queryDirs(Context context) {
        PhotoDirectory all = new PhotoDirectory(ALL_PHOTOS_ID, "所有图片");
        Map<String, PhotoDirectory> buckets = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpeg", "image/png"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Rows whose file is gone (deleted behind the media store's back) are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                PhotoDirectory dir = buckets.get(bucketId);
                if (dir == null) {
                    dir = new PhotoDirectory(bucketId, bucketName);
                    buckets.put(bucketId, dir);
                }
                dir.addPhoto(id, path);
                all.addPhoto(id, path);
            }
        } catch (Exception e) {
            // Without storage permission the query throws; the picker then shows no pictures.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<PhotoDirectory> dirs = new ArrayList<>();
        dirs.add(all);
        dirs.addAll(buckets.values());
        return dirs;
    }
}
