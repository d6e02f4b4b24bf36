package com.dravador.android.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravador.android.app.C;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares a web page to WeChat, to a chat or to the friends' timeline, with title, text and a
 * thumbnail made from the share picture. The picture is fetched off the main thread and scaled
 * to at most 150 x 150; if it cannot be fetched the page is shared without it. isInstall tells
 * whether WeChat is on the phone (ShareUtils checks it before sharing).
 */
public class WeiXinShare {

    private static final int THUMB_SIZE = 150;
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final IWXAPI api;

    public WeiXinShare(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, C.WeiXin.APP_ID, true);
        api.registerApp(C.WeiXin.APP_ID);
    }

    public boolean isInstall() {
        return api.isWXAppInstalled();
    }

    public void share(String title, String text, String pic, String linkUrl) {
        send(SendMessageToWX.Req.WXSceneSession, title, text, pic, linkUrl);
    }

    public void shareCircleOfFriends(String title, String text, String pic, String linkUrl) {
        send(SendMessageToWX.Req.WXSceneTimeline, title, text, pic, linkUrl);
    }

    private void send(final int scene, final String title, final String text, final String pic, final String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            ToastAlone.show(context, "分享内容不完整");
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = loadThumb(pic);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(linkUrl));
                        msg.title = title;
                        msg.description = text;
                        if (thumb != null) {
                            msg.setThumbImage(thumb);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = scene;
                        if (!api.sendReq(req)) {
                            ToastAlone.show(context, "微信分享失败");
                        }
                    }
                });
            }
        }, "wx-share-thumb").start();
    }

    private static Bitmap loadThumb(String pic) {
        String url = ImageShowUtil.replace(pic);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream in = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            if (bmp == null) {
                return null;
            }
            float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                        Math.max(1, Math.round(bmp.getHeight() * scale)), true);
                if (scaled != bmp) {
                    bmp.recycle();
                }
                return scaled;
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
