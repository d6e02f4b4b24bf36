/*
 * Runs a camera preview for photographing one side of an ID card and returns the saved JPEG's path
 * to the caller. A surface callback opens the camera when the surface is created, then chooses
 * picture size and focus when the surface changes. The camera is released when the surface is
 * destroyed or the activity stops. A tap or the hardware camera key calls takePicture, and the
 * picture callback saves the bytes and ends with result code 1000 and a "filePath" extra. The
 * camera and focus handler are statics shared with the static autoFocus loop.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrono.android.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 拍摄身份证照片的自定义相机，结果通过 setResult 返回文件路径。
 */
public class TakeIdCardPicCameraActivity extends BaseActivity {
    private static final String TAG = "** CameraTAGDemoActivity ** ";
    private static final boolean isShowLog = true;

    public static String ACTION = "com.dravador.android.app.CustomCamera";

    private SurfaceView surfaceView;
    private ImageView imavIdCardPositive;
    /**
     * Taken from the "side" extra, default true; it picks which of two overlay drawables is shown
     * over the preview.
     */
    private boolean side;
    /**
     * Static so the static autoFocus() can reschedule through it; initData creates a new one bound
     * to the current activity.
     */
    private static AutoFocusHandler autoFocusHandler;
    /**
     * The single open camera, static so autoFocus() can reach it; set to null every time it is
     * released.
     */
    private static Camera camera;
    Bundle bundle = null; // 声明一个Bundle对象，用来存储照片信息
    private Camera.Parameters parameters = null;
    /**
     * Set while a shot is being taken (the preview is stopped until it is saved), so a second tap
     * does not call takePicture again.
     */
    private boolean takingPicture;

    /**
     * Runs one autofocus pass; its callback posts message 0 ten seconds later, and the handler
     * calls this again. The loop ends once camera is null or onStop removes message 0.
     */
    private static void autoFocus() {
        if (camera != null)
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    LogUtil.e(isShowLog, TAG + "onAutoFocus = " + success);
                    autoFocusHandler.sendEmptyMessageDelayed(0, 10000); // 延迟10秒聚焦
                }
            });
    }

    /**
     * Maps display rotation to the angle for setDisplayOrientation: ROTATION_0 gives 90,
     * ROTATION_90 gives 0, ROTATION_180 gives 270, ROTATION_270 gives 180.
     */
    private int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    /**
     * Names the file by the current time to the second, creates bbgz/temp under external storage
     * if needed, writes the bytes, then returns the path and finishes.
     */
    private void saveToSDCard(byte[] data) throws IOException {
        // 生成照片文件名
        String filename = DateTime.now().toString("yyyy-MM-dd-HH-mm-ss") + ".jpg";
        // 建立文件，保存照片
        File fileFolder = new File(Environment.getExternalStorageDirectory() + "/bbgz/temp");
        if (!fileFolder.exists()) { // 如果目标目录不存在，则创建
            fileFolder.mkdirs();
        }

        File jpgFile = new File(fileFolder, filename);
        // 保存照片的原始数据
        FileOutputStream outputStream = new FileOutputStream(jpgFile);
        outputStream.write(data); // 写入sd卡中
        outputStream.close(); // 关闭输出流


        String filePath = jpgFile.getPath();
        Intent intent = new Intent();
        intent.putExtra("filePath", filePath);
        setResult(1000, intent);
        finish();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.surfaceView.getHolder().addCallback(new SurfaceCallback()); // SurfaceView启动时，为其添加一个回调处理器
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // side is read before super.onCreate so it is already set for anything the base onCreate
        // runs, such as initView.
        side = getIntent().getBooleanExtra("side", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_custom_camera;
    }

    @Override
    protected void initView() {
        surfaceView = fViewById(R.id.surfaceView);
        imavIdCardPositive = fViewById(R.id.imavIdCardPositive);
        ImageLoader.getInstance().displayImage(side ? "drawable://2130838735" : "drawable://2130838734", imavIdCardPositive);
    }

    @Override
    protected void initData() {
        autoFocusHandler = new AutoFocusHandler(this);
        // Before API 11 a camera preview surface must be set to push buffers by hand; later
        // versions do this themselves.
        if (Build.VERSION.SDK_INT < 11) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        surfaceView.getHolder().setKeepScreenOn(true); // SurfaceView不会熄灭
        surfaceView.getHolder().addCallback(new SurfaceCallback()); // SurfaceView启动时，为其添加一个回调处理器
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
    }

    public void onclickBtnTakePic(View view) {
        takePicture();
    }

    /**
     * The flag blocks a second takePicture while the preview is stopped waiting for the first
     * shot's data.
     */
    private void takePicture() {
        if (null != camera && !takingPicture) {
            takingPicture = true;
            camera.takePicture(null, null, new MyPictureCallback());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                // Only the first down event of a held camera key takes a shot; key repeats are
                // ignored.
                if (event.getRepeatCount() == 0)
                    takePicture();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Releases the camera while the activity is hidden, and removes message 0 so the autofocus
        // loop does not touch a released camera.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        autoFocusHandler.removeMessages(0);
        super.onStop();
    }


    public void imavBackClick(View v) {
        finish();
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            LogUtil.e(isShowLog, TAG + "surfaceChanged");

            // When surfaceCreated could not open a camera, camera is null here and this call
            // throws, so the user sees a permission message and the activity finishes.
            try {
                parameters = camera.getParameters(); // 获取各项参数
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.show(mActivity, "无法获得照相机权限，无法拍照");
                finish();
                return;
            }
            LogUtil.e(isShowLog, TAG + "parameters 1:" + parameters.flatten()); // 查看原始参数
            parameters.setPictureFormat(PixelFormat.JPEG); // 设置图片格式

            List<Camera.Size> ss = parameters.getSupportedPictureSizes(); // 取得支持的图片尺寸

            // 去掉宽度小于1000的尺寸，再按宽度升序取最小的一个
            List<Camera.Size> deleteSize = new ArrayList<>();
            for (Camera.Size s : ss) {
                if (s.width < 1000)
                    deleteSize.add(s);
            }
            if (ss.size() > deleteSize.size())
                ss.removeAll(deleteSize);
            Collections.sort(ss, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return lhs.width - rhs.width;
                }
            });
            parameters.setPictureSize(ss.get(0).width, ss.get(0).height);
            parameters.setJpegQuality(100); // 设置照片质量
            camera.setParameters(parameters); // 设置参数
            // 如果是自动对焦方式
            if (parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                autoFocus();
            }

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.e(isShowLog, TAG + "surfaceCreated");
            try {
                // Camera.open() without an argument opens the first back-facing camera; any
                // failure here is only printed, leaving surfaceChanged to detect it.
                camera = Camera.open(); // 打开
                // a shot the released camera never answered doesn't block the new one
                takingPicture = false;
                camera.setPreviewDisplay(holder); // 设置预览窗口
                camera.setDisplayOrientation(getPreviewDegree(mActivity)); // 设置预览的视角
                camera.startPreview(); // 启动预览
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.e(isShowLog, TAG + "surfaceDestroyed");

            // The null check covers a camera already released by onStop.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

    }

    // 实现PictureCallback接口，自定义一个回调处理器
    private final class MyPictureCallback implements Camera.PictureCallback {
        @Override
        // 该方法用于处理拍摄后的照片数据
        public void onPictureTaken(byte[] data, Camera camera) { // data保存了所拍得的图片的数据
            try {
                bundle = new Bundle(); // 创建图片数据
                bundle.putByteArray("bytes", data);

                // On success saveToSDCard finishes the activity; on failure the preview restarts
                // and the flag is cleared so the user can shoot again.
                saveToSDCard(data); // 保存图片到sd卡中
                ToastAlone.show(mApplication, "保存成功");
                camera.startPreview(); // 拍完照后，重新开始预览
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.show(mApplication, "保存失败，请重新拍照");
                camera.startPreview();
                takingPicture = false;
            }
        }
    }

    /**
     * Static handler that only holds a weak reference to the activity,
     * so pending messages do not keep the activity from being recycled.
     */
    private static class AutoFocusHandler extends Handler {

        /**
         * A weak reference, so queued focus messages do not keep a finished activity from being
         * collected.
         */
        private final WeakReference<TakeIdCardPicCameraActivity> mActivity;

        private AutoFocusHandler(TakeIdCardPicCameraActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, a pending message no longer restarts focusing.
            if (mActivity.get() != null)
                autoFocus();
        }
    }

}
