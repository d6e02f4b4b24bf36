// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.image.ImageShow (the SDK is not served).
// This is a stand-in: shows a picture from its local copy, or downloads it to that copy first.
package cn.xiaoneng.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads chat pictures (head icons, thumbnails, GIFs) into an ImageView or a WebView.
 */
public class ImageShow {

    /** Told when a load ends. */
    public interface OnImageLoadListener {
        void onLoaded(boolean success);
    }

    private static ImageShow instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    private ImageShow(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ImageShow getInstance(Context context) {
        if (instance == null) {
            instance = new ImageShow(context);
        }
        return instance;
    }

    /**
     * Shows a picture. The local copy is used when it exists; otherwise a web url is downloaded
     * (to localdir when given) and then shown. "localresid" as localdir means the default picture.
     *
     * @param imagetype  1 head icon, 2 picture, 4 card image, 5 GIF
     * @param defaultpic shown at once and while loading; 0 for none
     * @param failpic    shown when the picture can't be had; 0 for none
     */
    public void DisplayImage(int imagetype, final String localdir, final String url, final ImageView iv,
            final WebView wv, int defaultpic, final int failpic, final OnImageLoadListener listener) {
        if (iv != null) {
            if (defaultpic != 0) {
                iv.setImageResource(defaultpic);
            }
            iv.setTag(url);
        }
        if ("localresid".equals(localdir) && (url == null || url.trim().length() == 0)) {
            done(listener, true);
            return;
        }
        final File local = TextUtils.isEmpty(localdir) || "localresid".equals(localdir) ? null : new File(localdir);
        if (local != null && local.isFile()) {
            show(local, iv, wv, url, failpic, listener);
            return;
        }
        if (url != null && new File(url).isFile()) {
            show(new File(url), iv, wv, url, failpic, listener);
            return;
        }
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            if (iv != null && failpic != 0) {
                iv.setImageResource(failpic);
            }
            done(listener, false);
            return;
        }
        if (wv != null && local == null) {
            wv.loadDataWithBaseURL(null, html(url), "text/html", "utf-8", null);
            done(listener, true);
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final File target = local != null ? local
                        : new File(appContext.getCacheDir(), "xn_img_" + Integer.toHexString(url.hashCode()));
                final boolean ok = download(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iv != null && !url.equals(iv.getTag())) {
                            // The row was rebound to another message meanwhile.
                            return;
                        }
                        if (ok) {
                            show(target, iv, wv, url, failpic, listener);
                        } else {
                            if (iv != null && failpic != 0) {
                                iv.setImageResource(failpic);
                            }
                            done(listener, false);
                        }
                    }
                });
            }
        });
    }

    private void show(File file, ImageView iv, WebView wv, String url, int failpic, OnImageLoadListener listener) {
        boolean ok = true;
        if (iv != null) {
            Bitmap bm = decode(file, 1024);
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                ok = false;
                if (failpic != 0) {
                    iv.setImageResource(failpic);
                }
            }
        }
        if (wv != null) {
            wv.loadDataWithBaseURL(null, html("file://" + file.getAbsolutePath()), "text/html", "utf-8", null);
        }
        done(listener, ok);
    }

    private static String html(String src) {
        return "<html><body style=\"margin:0\"><img src=\"" + src.replace("\"", "%22")
                + "\" style=\"width:100%\"/></body></html>";
    }

    private static void done(OnImageLoadListener listener, boolean ok) {
        if (listener != null) {
            listener.onLoaded(ok);
        }
    }

    /** Decodes a file, scaled down so that neither side exceeds maxSide by more than double. */
    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int sample = 1;
        while (o.outWidth / sample > maxSide * 2 || o.outHeight / sample > maxSide * 2) {
            sample *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
    }

    /** Downloads url into target; false on any failure (nothing partial is left). */
    static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        File tmp = new File(target.getAbsolutePath() + ".part");
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Downloads a file for other parts of the SDK (voice clips). */
    public static boolean downloadTo(String url, File target) {
        return download(url, target);
    }
}
