// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Renders pictures through filters. No GPU renderer runs on this host, so the picture is handed
 * back as it was given.
 */
public class GPUImage {

    /** Receives a rendered result. */
    public interface ResponseListener<T> {
        void response(T item);
    }

    private GPUImage() {
    }

    /** Renders bitmap through filter and hands the result to listener (here: bitmap itself). */
    public static void getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter, ResponseListener<Bitmap> listener) {
        if (listener != null) {
            listener.response(bitmap);
        }
    }
}
