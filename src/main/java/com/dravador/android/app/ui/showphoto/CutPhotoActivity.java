/*
 * Lets the user crop a picture to one of three fixed shapes and hands back a new file. The picture
 * is decoded once, scaled down and turned upright, into source. Each choice of ratio cuts a fresh
 * centred copy into cropped and shows it. Saving writes that copy as a JPEG in the cache. A
 * picture that cannot be read ends the screen at once with RESULT_CANCELED.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture named by the "path" extra around its centre to 1:1, 4:5 (upright) or 5:4
 * (wide), shows the result and, on 完成, saves it as a new JPEG in the cache and returns its
 * path as "result_path". The original file is left untouched.
 */
public class CutPhotoActivity extends BaseActivity {
    /**
     * Longest side, in pixels, that the decoded picture may keep; larger pictures are halved until
     * they fit.
     */
    private static final int MAX_SIDE = 1280;

    private ImageView ivPreview;
    private TextView tvCancel;
    private TextView tvDone;
    private TextView tvSquare;
    private TextView tvUpright;
    private TextView tvWide;
    /**
     * The whole upright picture; every crop is cut from it, so switching ratios never loses any of
     * the picture.
     */
    private Bitmap source;
    /**
     * The crop last shown, which is the one saved on 完成; it is null until the first crop.
     */
    private Bitmap cropped;

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_cut_photo;
    }

    @Override
    protected void initView() {
        ivPreview = (ImageView) fViewById(R.id.iv_cut_preview);
        tvCancel = (TextView) fViewById(R.id.tv_cut_cancel);
        tvDone = (TextView) fViewById(R.id.tv_cut_done);
        tvSquare = (TextView) fViewById(R.id.tv_cut_1_1);
        tvUpright = (TextView) fViewById(R.id.tv_cut_4_5);
        tvWide = (TextView) fViewById(R.id.tv_cut_5_4);
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            source = decode(path);
        }
        // Covers both a missing path and a file that does not decode, so crop never runs on a null
        // source.
        if (source == null) {
            ToastAlone.show(null, "图片无法打开");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Shows and marks 1:1 first, so 完成 works even if no ratio is tapped.
        crop(1, 1, tvSquare);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvSquare.setOnClickListener(this);
        tvUpright.setOnClickListener(this);
        tvWide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tvCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (view == tvDone) {
            save();
        } else if (view == tvSquare) {
            crop(1, 1, tvSquare);
        } else if (view == tvUpright) {
            crop(4, 5, tvUpright);
        } else if (view == tvWide) {
            crop(5, 4, tvWide);
        }
    }

    /**
     * Reads the file scaled down so that its longer side is at most MAX_SIDE, turned upright by
     * its EXIF orientation.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // The bounds-only pass reads the size without decoding pixels; a file that is not a
        // picture leaves the size unset, so null is returned.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // inSampleSize works best in powers of two, hence the doubling. For 4000x3000: 4000 is
        // over 1280, 2000 still is, 1000 is not, so sample is 4 and about 1000x750 is decoded.
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // Rotating by 90 or 270 swaps width and height, so the crop ratios apply to the
            // upright picture.
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        return b;
    }

    /**
     * Cuts the largest centred rectangle of ratio w:h out of the source. A 1000x800 picture cut
     * to 1:1 keeps the middle 800x800.
     */
    private void crop(int w, int h, TextView chosen) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        int cw = sw;
        // Tries the full width first and falls back to the full height. With 4:5 on 1000x750, the
        // height 1250 is too tall, so 750 high by 600 wide is kept at x 200. Integer division
        // rounds down: 5:4 on the same picture gives 937x750 at x 31.
        int ch = sw * h / w;
        if (ch > sh) {
            ch = sh;
            cw = sh * w / h;
        }
        // Uses the centre offsets; cw and ch never exceed the source, so the rectangle stays
        // inside it.
        cropped = Bitmap.createBitmap(source, (sw - cw) / 2, (sh - ch) / 2, cw, ch);
        ivPreview.setImageBitmap(cropped);
        // Marks exactly one ratio button as the current choice.
        tvSquare.setSelected(chosen == tvSquare);
        tvUpright.setSelected(chosen == tvUpright);
        tvWide.setSelected(chosen == tvWide);
    }

    private void save() {
        if (cropped == null) {
            return;
        }
        File dir = new File(getCacheDir(), "cut");
        if (!dir.exists() && !dir.mkdirs()) {
            ToastAlone.show(null, "保存失败");
            return;
        }
        // A timestamp in the name makes each save a new file, so an earlier result is not
        // overwritten.
        File out = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Quality 95 of 100 keeps the crop close to what was previewed.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            // The result is only set after the write succeeds; on an IOException the screen stays
            // open after the toast, so the user can try again.
            Intent intent = new Intent();
            intent.putExtra("result_path", out.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastAlone.show(null, "保存失败");
        } finally {
            // Closes the stream whether or not the write succeeded; finish() has already been
            // called by then, which does not stop this block from running.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
