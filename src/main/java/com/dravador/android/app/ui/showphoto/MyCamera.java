/*
 * Runs a full-screen portrait camera preview and saves a single shot as JPEG bytes to the path
 * given by the caller. initView reads the path, and initData rejects a missing one, registers the
 * surface callback and asks for the camera permission when it is not yet granted. openCamera needs
 * both a ready surface and the permission, so the camera is opened by whichever of surfaceCreated
 * or the permission answer arrives second. The shutter runs takePicture, whose callback writes the
 * file, sets the result and finishes; surfaceDestroyed releases the camera.
 */
package com.dravador.android.app.ui.showphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen camera of the photo picker. It takes one JPEG picture into the file named by the
 * "path" extra and returns RESULT_OK; back, a refused permission or a camera that cannot be
 * opened return RESULT_CANCELED.
 */
public class MyCamera extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code that links the answer in onRequestPermissionsResult to the request made in
     * initData.
     */
    private static final int REQ_CAMERA_PERMISSION = 301;

    private SurfaceView surfaceView;
    private View shutter;
    private View cancel;
    private Camera camera;
    /**
     * Target file from the "path" extra; on success it is also sent back in the result intent.
     */
    private String path;
    /**
     * Set on the first shutter press and never cleared, so a second press cannot start another
     * capture before the picture callback runs; that callback finishes the activity anyway.
     */
    private boolean taking;

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_my_camera;
    }

    @Override
    protected void initView() {
        surfaceView = (SurfaceView) fViewById(R.id.sv_camera_preview);
        shutter = fViewById(R.id.iv_camera_shutter);
        cancel = fViewById(R.id.tv_camera_cancel);
        path = getIntent().getStringExtra("path");
    }

    @Override
    protected void initData() {
        // Without a target file there is nowhere to save, so the activity ends cancelled before it
        // touches the camera.
        if (TextUtils.isEmpty(path)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // If the permission is already granted, surfaceCreated opens the camera; otherwise the
        // request below runs and opening waits for the answer.
        surfaceView.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void setListener() {
        shutter.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == shutter) {
            takePicture();
        } else if (view == cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The grant can arrive before the surface exists; in that case surfaceCreated
                // opens the camera later, because the permission now holds.
                if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                    openCamera(surfaceView.getHolder());
                }
            } else {
                ToastAlone.show(null, "没有相机权限");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    private void openCamera(SurfaceHolder holder) {
        // Both surfaceCreated and the permission answer can call this, so a second call keeps the
        // camera that is already open.
        if (camera != null) {
            return;
        }
        // Reached from surfaceCreated before the user has answered the permission request;
        // returning quietly leaves the opening to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; the check below sends that case down the failure path.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // The screen is portrait, so the landscape sensor image is turned a quarter.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // setRotation turns the saved JPEG, while setDisplayOrientation above turns only the
            // preview, so a portrait picture needs both.
            parameters.setRotation(90);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            ToastAlone.show(null, "无法打开相机");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // Runs once with the JPEG bytes; the result becomes OK only after the bytes are
                // written, and the activity finishes either way.
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    out.write(data);
                    out.flush();
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(Activity.RESULT_OK, intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastAlone.show(null, "保存照片失败");
                    setResult(Activity.RESULT_CANCELED);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Outside the try, so a failed save also closes the activity, with the cancelled
                // result already set in the catch.
                finish();
            }
        });
    }

    private void releaseCamera() {
        // stopPreview comes before release; nulling camera lets openCamera open it again and makes
        // a second release do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller receives the cancelled
        // result.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
