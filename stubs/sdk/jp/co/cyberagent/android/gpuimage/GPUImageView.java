// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageView (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows a picture with a filter. The filter is kept but not drawn on this host; the picture shows
 * as it is, and saveToPictures saves it.
 */
public class GPUImageView extends FrameLayout {

    /** Told where a saved picture went (null when it could not be saved). */
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final ImageView imageView;
    private Bitmap bitmap;
    private GPUImageFilter filter = new GPUImageFilter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }

    /**
     * Saves the picture as Pictures/folderName/fileName (PNG for a ".png" name, JPEG otherwise)
     * off the main thread, then tells the listener on the main thread.
     */
    public void saveToPictures(final String folderName, final String fileName, final OnPictureSavedListener listener) {
        final Bitmap picture = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                if (picture != null) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                    File file = new File(dir, fileName);
                    try {
                        dir.mkdirs();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            boolean png = fileName.toLowerCase().endsWith(".png");
                            picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                        } finally {
                            out.close();
                        }
                        uri = Uri.fromFile(file);
                        MediaScannerConnection.scanFile(getContext().getApplicationContext(),
                                new String[]{file.getAbsolutePath()}, null, null);
                    } catch (Exception e) {
                        uri = null;
                    }
                }
                final Uri result = uri;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPictureSaved(result);
                        }
                    }
                });
            }
        }).start();
    }
}
