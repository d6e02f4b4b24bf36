/*
 * Routes each picture through startActivityForResult with its own request code and gathers the
 * answers in onActivityResult. A camera Bitmap is either cropped here or written to a cache file;
 * a gallery Uri goes to the system crop screen or is copied to a cache file. A file path is
 * decoded by takePictureSuccess(String), scaled down if large, and passed to the abstract
 * takePictureSuccess(Bitmap). Any step that yields nothing ends in takePictureFailed, while a
 * cancelled screen ends silently.
 */
package com.dravador.android.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.utils.ToastAlone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the screens that take a picture (avatar, id cards): showSelectPictureDialog offers the
 * camera (the system one, or the subclass's own through setUseCustomCamera) and the gallery. The
 * picture comes back as a cropped square Bitmap (setCropImage(true), the default) or as the path
 * of a local file (setCropImage(false)); takePictureFailed reports a picture that could not be
 * read.
 */
public abstract class TakePicturesBaseActivity extends BaseActivity {

    /**
     * These three codes let onActivityResult tell its own answers from those of other screens.
     */
    private static final int REQ_TAKE_PICTURE = 3101;
    private static final int REQ_SELECT_PICTURE = 3102;
    private static final int REQ_CROP_PICTURE = 3103;
    /**
     * Side in pixels of every cropped picture, from the crop screen or from cropSquare.
     */
    private static final int CROP_SIZE = 300;
    /**
     * Longest side in pixels a picture read from a file may keep once decoded.
     */
    private static final int MAX_DECODE_SIZE = 1280;

    /**
     * A subclass's own camera screen, used instead of the system camera.
     */
    public interface CustomCameraCallback {
        void useCustomCamera();
    }

    /**
     * true sends pictures through cropping to a square; false keeps the whole picture as a file.
     */
    private boolean cropImage = true;
    private CustomCameraCallback customCameraCallback;
    /**
     * Title of the choice dialog; subclasses may replace it before showing it.
     */
    private String selectPictureDialogText = "选择图片";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    protected void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    protected void setUseCustomCamera(CustomCameraCallback callback) {
        this.customCameraCallback = callback;
    }

    protected void setSelectPictureDialogText(String text) {
        this.selectPictureDialogText = text;
    }

    /**
     * Asks whether to take a photo or to pick one from the gallery.
     */
    protected void showSelectPictureDialog() {
        new AlertDialog.Builder(this)
                .setTitle(selectPictureDialogText)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry; the other item opens the gallery.
                        if (which == 0) {
                            takePicture();
                        } else {
                            selectPicture();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePicture() {
        // With a custom camera set, its callback runs instead and no camera intent is started
        // here.
        if (customCameraCallback != null) {
            customCameraCallback.useCustomCamera();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app can take the capture intent, so a toast is shown instead of starting a screen
        // that does not exist.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastAlone.show(this, "无法打开相机");
            return;
        }
        startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // If nothing handles the media picker, the generic content chooser for images is tried.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        // Starting the picker may still fail, and that is turned into a toast.
        try {
            startActivityForResult(intent, REQ_SELECT_PICTURE);
        } catch (Exception e) {
            ToastAlone.show(this, "无法打开相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to other request codes are left to the superclass call above.
        if (requestCode != REQ_TAKE_PICTURE && requestCode != REQ_SELECT_PICTURE && requestCode != REQ_CROP_PICTURE) {
            return;
        }
        // A cancelled camera, gallery or crop screen ends without calling takePictureFailed.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A confirmed result with no intent gives nothing to read, so it counts as a failure.
        if (data == null) {
            takePictureFailed();
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PICTURE:
                // With no output file given, the camera returns its picture as a small Bitmap in
                // the "data" extra.
                Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (photo == null) {
                    takePictureFailed();
                } else if (cropImage) {
                    takePictureSuccess(cropSquare(photo));
                } else {
                    String path = saveToCache(photo);
                    if (path == null) {
                        takePictureFailed();
                    } else {
                        takePictureSuccess(path);
                    }
                }
                break;
            case REQ_SELECT_PICTURE:
                Uri uri = data.getData();
                if (uri == null) {
                    takePictureFailed();
                } else if (cropImage) {
                    // The crop screen's answer comes back under REQ_CROP_PICTURE.
                    cropPicture(uri);
                } else {
                    String path = copyToCache(uri);
                    if (path == null) {
                        takePictureFailed();
                    } else {
                        takePictureSuccess(path);
                    }
                }
                break;
            case REQ_CROP_PICTURE:
                Bitmap cropped = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (cropped == null) {
                    takePictureFailed();
                } else {
                    takePictureSuccess(cropped);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Square crop by the system crop screen; without one the whole picture is used.
     */
    private void cropPicture(Uri uri) {
        // This crop action has no guaranteed handler on every device, so resolveActivity is
        // checked before starting it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop screen read the picked content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // Asks for the cropped picture as a Bitmap in the "data" extra, which the REQ_CROP_PICTURE
        // case reads.
        intent.putExtra("return-data", true);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CROP_PICTURE);
            return;
        }
        // Without a crop screen the picture is copied as it is and decoded from the file, so this
        // result is not square.
        String path = copyToCache(uri);
        if (path == null) {
            takePictureFailed();
        } else {
            takePictureSuccess(path);
        }
    }

    /**
     * Square crop from the centre of the picture, scaled to the crop size.
     */
    private Bitmap cropSquare(Bitmap bitmap) {
        // Takes the largest centred square: a 400×300 picture gives size 300, x offset 50 and y
        // offset 0, and is then scaled to 300×300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
    }

    private File newCacheFile() {
        File dir = new File(getCacheDir(), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // File names use the current time in milliseconds, so each picture gets its own file in
        // the cache's pictures folder.
        return new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
    }

    private String saveToCache(Bitmap bitmap) {
        File file = newCacheFile();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 90; the path is returned even though compress's result is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success and the failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private String copyToCache(Uri uri) {
        File file = newCacheFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A resolver that yields no stream gives null, the same as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies the content 8 KB at a time until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A picture kept as a file. By default it is decoded (scaled down to at most 1280 px) and
     * handed on as a Bitmap.
     */
    protected void takePictureSuccess(String path) {
        // First pass reads only the picture's size without loading its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until both sides fit: for 4000×3000, 4000 and 2000 are too wide
        // and 4 gives 1000×750. An unreadable file reports a size of -1, so the loop is skipped
        // and the decode below fails.
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded ends in takePictureFailed instead of a null picture.
        if (bitmap == null) {
            takePictureFailed();
        } else {
            takePictureSuccess(bitmap);
        }
    }

    /**
     * Receives the final picture, whether cropped from the camera, from the crop screen or decoded
     * from a file.
     */
    protected abstract void takePictureSuccess(Bitmap photo);

    /**
     * Called when a confirmed result yields no usable picture; a cancelled screen does not call
     * it.
     */
    protected abstract void takePictureFailed();
}
