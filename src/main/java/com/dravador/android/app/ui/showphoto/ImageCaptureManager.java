package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the path of the picture being taken across the picker being recreated while the camera
 * is in front: it is saved in, and read back from, the instance state under "mCurrentPhotoPath".
 */
public class ImageCaptureManager {
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    private String mCurrentPhotoPath;

    /**
     * @param context the picker's screen; nothing of it is needed to keep the path
     */
    public ImageCaptureManager(Context context) {
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && mCurrentPhotoPath != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
    }
}
