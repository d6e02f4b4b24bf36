package com.dravador.android.app.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Picture address clean-up and Fresco helpers. replace turns the addresses the server sends into
 * ones the loaders accept: null becomes "", surrounding blanks go, "//host/x.jpg" gets "http:",
 * back slashes become slashes and spaces are escaped.
 */
public class ImageShowUtil {

    public static String replace(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String u = url.trim().replace('\\', '/').replace(" ", "%20");
        if (u.startsWith("//")) {
            u = "http:" + u;
        }
        return u;
    }

    /** Shows the picture at url; an empty url leaves the view as it is. */
    public static void setSimpleDraweeViewUri(SimpleDraweeView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(Uri.parse(replace(url)));
    }

    /**
     * Shows the picture at url and plays it if it is animated (GIF / animated WebP start-page
     * ads). The previous request of the view is replaced.
     */
    public static void simpleDraweeViewShow(SimpleDraweeView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        show(view, Uri.parse(replace(url)));
    }

    /** Same for a drawable of the app, e.g. the default start picture. */
    public static void simpleDraweeViewShow(SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        show(view, Uri.parse("res:///" + resId));
    }

    /**
     * Downloads the picture into Fresco's disk cache ahead of time (the next start-page ad), so it
     * shows at once later. Safe to call from a worker thread.
     */
    public static void cachePic(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(replace(url)), null);
    }

    private static void show(SimpleDraweeView view, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
