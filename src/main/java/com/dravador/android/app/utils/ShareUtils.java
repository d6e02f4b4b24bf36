/*
 * Sends share content to WeChat chats or moments, QQ, Qzone, Weibo, SMS or the clipboard.
 * dataShare is the entry point for a share dialog choice: it logs a click event with
 * MobclickAgent, then maps the chosen target to the matching fields of a ProductShareBean and
 * hands them to a public per-platform method. Completed QQ and Qzone shares post a
 * ShareResultEvent on the default EventBus, as does the context-based Weibo path after sending.
 * Both Weibo entry points first fetch the picture through Fresco on a single-thread executor, then
 * build the Weibo message from the decoded bitmap on that thread.
 */
package com.dravador.android.app.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.share.WeiXinShare;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.view.ShareDialog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareUtils {
    private static final String TAG = "** ShareUtils ** ";
    private static final boolean isShowLog = true;

    /**
     * Builds a WeiXinShare for the context and sends to a chat only when isInstall reports WeChat
     * present; otherwise a toast asks the user to install it and nothing is sent. The pic and
     * linkUrl arguments go to share in the same order they arrive.
     */
    public static void weiXinShare(Context context, String title, String text, String pic, String linkUrl) {
        WeiXinShare weiXinShare = new WeiXinShare(context);
        if (weiXinShare.isInstall()) {
            weiXinShare.share(title, text, pic, linkUrl);
        } else {
            ToastAlone.show(context, "很抱歉！您未安装微信程序，请安装后再次进行分享");
        }
    }

    /**
     * Same install check as weiXinShare, but calls shareCircleOfFriends so the content is posted
     * to the moments feed instead of a chat.
     */
    public static void weiXinShareF(Context context, String title, String text, String pic, String linkUrl) {
        WeiXinShare weiXinShare = new WeiXinShare(context);
        if (weiXinShare.isInstall()) {
            weiXinShare.shareCircleOfFriends(title, text, pic, linkUrl);
        } else {
            ToastAlone.show(context, "很抱歉！您未安装微信程序，请安装后再次进行分享");
        }
    }

    public static void qqShare(Activity activity, String targetUrl, String title, String imageUrl, String summary) {
        // The same string is used both as the Tencent app id and as the suffix of the "site" value
        // built below.
        String site = "QQ_APP_ID";
        Tencent mTencent = Tencent.createInstance(site, activity.getApplicationContext());
        final Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("summary", summary);
        int appNameResID;
        // The app-name resource is chosen by the application package name; any package other than
        // the cp365 one falls back to bbgz_app_name. For example, "com.dravador.android.app.cp365"
        // yields R.string.bbgz_app_name_cp365.
        switch (BBGZApplication.getContext().getPackageName()) {
            case "com.dravador.android.app":
                appNameResID = R.string.bbgz_app_name;
                break;
            case "com.dravador.android.app.cp365":
                appNameResID = R.string.bbgz_app_name_cp365;
                break;
            default:
                appNameResID = R.string.bbgz_app_name;
                break;
        }
        params.putString("appName", activity.getString(appNameResID));
        // The site value is the app name with the id string appended directly, with no separator
        // between them.
        params.putString("site", activity.getString(appNameResID) + site);

        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onComplete(Object arg0) {
                // Only a completed share posts the QQ result event; onError and onCancel do
                // nothing, so subscribers never hear about failed or cancelled shares.
                EventBus.getDefault().post(new ShareResultEvent(ShareResultEvent.ShareType.QQ));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shares to Qzone with a list of image URLs; the title, summary and target URL keys mirror the
     * QQ share, and the request type is put as an int rather than a string.
     */
    public static void QQZoneShare(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrl) {
        String appId = "QQ_APP_ID";
        Tencent mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", summary);//描述
        params.putString("targetUrl", targetUrl);//跳转地址
        params.putStringArrayList("imageUrl", imageUrl);//图片地址
        mTencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object arg0) {
                // As with QQ, only completion posts an event, here of type QQZone.
                EventBus.getDefault().post(new ShareResultEvent(ShareResultEvent.ShareType.QQZone));
            }

            @Override
            public void onError(UiError arg0) {
            }
        });
    }

    /**
     * Opens the messaging app through ACTION_SENDTO with an empty smsto: URI, so no recipient is
     * filled in and only the body is prefilled via the "sms_body" extra.
     */
    public static void shareSMS(Context context, String smsBody) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        context.startActivity(sendIntent);
    }

    public static void shareSMS(Context context, String smsBody, String phoneNumber) {
        // The phone number is appended to the smsto: scheme so the composer opens already
        // addressed to it.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        context.startActivity(sendIntent);
    }

    public static void shareCopy(Context context, String copy_text) {
        // A null or empty text is replaced by a default welcome message with the shop link, so
        // something is always copied.
        if (TextUtils.isEmpty(copy_text)) {
            copy_text = "欢迎来到示例商城。http://www.shop.example";
        }
        // Copying and the confirmation toast happen only when SDK_INT is above 11; on API 11 or
        // lower the method returns without doing anything.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(copy_text);
            ToastAlone.show(null, "分享信息已经复制至剪贴板");
        }
    }

    /**
     * Shows the loading indicator when the context is a BaseActivity, asks the Fresco pipeline for
     * the decoded image at shareUrl_wb, and delivers the result on a new single-thread executor.
     */
    public static void weiboShare(final Context context, final String string, String shareUrl_wb) {
        BaseActivity baseActivity = null;
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
        if (baseActivity != null) {
            baseActivity.showLoading();
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareUrl_wb)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // A fresh executor is made per call and each callback shuts it down, so its thread ends
        // once the callback finishes.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On a failed fetch no share is attempted; the callback runs on the executor
                // thread, so hiding the indicator and toasting are posted to the main looper.
                executor.shutdown();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissLoading();
                        }
                        ToastAlone.show(null, "分享失败");
                    }
                });
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Looper.prepare gives the executor thread a Looper before the share code runs on
                // it; prepare throws if the thread already has one, and the per-call executor
                // means its thread starts without a Looper.
                Looper.prepare();

                executor.shutdown();
                weiboShare(context, string, bitmap);
            }
        }, executor);
    }

    /**
     * Runs on the executor thread with the decoded bitmap: hides the indicator, creates the Weibo
     * API from C.WeiBo.APP_KEY and, if the app is installed and supports the API, sends a message
     * holding the text and the image.
     */
    private static void weiboShare(final Context context, final String string, Bitmap bitmap) {
        BaseActivity baseActivity = null;
        // When the context is not a BaseActivity, baseActivity stays null and that null is what
        // sendRequest receives below.
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
        if (baseActivity != null) {
            baseActivity.dismissLoading();
        }
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, C.WeiBo.APP_KEY);
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            // Toasts are posted to the main looper with a 50 ms delay because this method runs off
            // the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastAlone.show(null, "请先安装微博");
                }
            }, 50);
        } else {
            try {
                // The app is registered with the Weibo client before the support check and the
                // send.
                mWeiboShareAPI.registerApp();
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    mWeiboShareAPI.getWeiboAppSupportAPI();

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    TextObject textObject = new TextObject();
                    textObject.text = string;
                    weiboMessage.textObject = textObject;
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    weiboMessage.imageObject = imageObject;

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The current time in milliseconds serves as the request's transaction string.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(baseActivity, request);
                    // The WeiBo event is posted as soon as sendRequest returns, not when Weibo
                    // reports the outcome.
                    EventBus.getDefault().post(new ShareResultEvent(ShareResultEvent.ShareType.WeiBo));
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastAlone.show(null, R.string.weibosdk_demo_not_support_api_hint);
                        }
                    }, 50);
                }
            } catch (WeiboShareException e) {
                // Exceptions are only printed; the indicator was already dismissed, so the user
                // sees no message.
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void dataShare(Activity activity, ShareDialog.Share share, ProductShareBean bBGZ, String product_image) {
        // A missing share bean shows the failure toast and no analytics event is sent.
        if (bBGZ == null) {
            ToastAlone.show(activity, "分享失败");
        } else {
            switch (share) {
                case COPY:
                    // Each case first logs a "share_click" event whose goods_share_click_num value
                    // names the chosen target, then starts the share.
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "复制分享数据"));
                    ShareUtils.shareCopy(activity, bBGZ.copy_text);
                    break;
                case SinaWeiBo:
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "新浪微博"));
                    // On CommodityActivity the product_image argument becomes the Weibo picture;
                    // elsewhere the bean's share_pic_wb is used.
                    if (activity instanceof CommodityActivity) {
                        ShareUtils.weiboShare(activity, bBGZ.share_text_wb, product_image);
                    } else {
                        ShareUtils.weiboShare(activity, bBGZ.share_text_wb, bBGZ.share_pic_wb);
                    }
                    break;
                case QQ:
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "QQ好友"));
                    qqShare(activity, bBGZ);
                    break;
                case WeiXin:
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "微信好友"));
                    weiXinShare(activity, bBGZ);
                    break;
                case WeiXinF:
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "微信朋友圈"));
                    weiXinShareF(activity, bBGZ);
                    break;
                case QQZone:
                    MobclickAgent.onEvent(activity, "share_click", ImmutableMap.of("goods_share_click_num", "QQ空间"));
                    QQZoneShare(activity, bBGZ);
                    break;
            }
        }
    }

    /**
     * Maps the bean's _qq fields to the public qqShare, whose parameter order is target URL,
     * title, image URL, summary.
     */
    private static void qqShare(Activity activity, ProductShareBean bBGZ) {
        String targetUrl = bBGZ.share_url_qq;
        String title = bBGZ.share_title_qq;
        String imageUrl = bBGZ.share_pic_qq;
        String summary = bBGZ.share_text_qq;
        ShareUtils.qqShare(activity, targetUrl, title, imageUrl, summary);
    }

    /**
     * Maps the bean's _wx fields; the picture is passed before the URL to match the public
     * weiXinShare signature.
     */
    private static void weiXinShare(Activity activity, ProductShareBean bBGZ) {
        String title = bBGZ.share_title_wx;
        String text = bBGZ.share_text_wx;
        String url = bBGZ.share_url_wx;
        String thumbData = bBGZ.share_pic_wx;
        ShareUtils.weiXinShare(activity, title, text, thumbData, url);
    }

    /**
     * Uses the same _wx fields as the chat share; only the target differs.
     */
    private static void weiXinShareF(Activity activity, ProductShareBean bBGZ) {
        String title = bBGZ.share_title_wx;
        String text = bBGZ.share_text_wx;
        String url = bBGZ.share_url_wx;
        String thumbData = bBGZ.share_pic_wx;
        ShareUtils.weiXinShareF(activity, title, text, thumbData, url);
    }

    private static void QQZoneShare(Activity activity, ProductShareBean bBGZ) {
        // Qzone takes a list of images, so the single QQ picture is wrapped in a one-element list.
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(bBGZ.share_pic_qq);
        String title = bBGZ.share_title_qq;
        String summary = bBGZ.share_text_qq;
        String targetUrl = bBGZ.share_url_qq;
        ShareUtils.QQZoneShare(activity, title, summary, targetUrl, stringArrayList);
    }

    /**
     * Variant for a caller that already holds an IWeiboShareAPI. Unlike the context-based version,
     * a failed image fetch still shares, sending text only with a null bitmap, and no
     * ShareResultEvent is posted on this path.
     */
    public static void weiboShare(final BaseActivity activity, final IWeiboShareAPI mWeiboShareAPI, final String string, String shareUrl_wb) {
        if (activity != null) {
            activity.showLoading();
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareUrl_wb)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The failure callback also runs on the executor thread, so it prepares a Looper
                // before handing over to the send method.
                executor.shutdown();
                Looper.prepare();

                weiboShare(mWeiboShareAPI, activity, string, null);
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Looper.prepare();

                executor.shutdown();
                weiboShare(mWeiboShareAPI, activity, string, bitmap);
            }
        }, executor);
    }

    /**
     * Uses the caller's API instance as given, without creating one or calling registerApp, and
     * accepts a null bitmap.
     */
    public static void weiboShare(final IWeiboShareAPI mWeiboShareAPI, final BaseActivity activity, final String string, Bitmap bitmap) {
        if (activity != null) {
            activity.dismissLoading();
        }

        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastAlone.show(null, "请先安装微博");
                }
            }, 50);
        } else {
            try {
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    mWeiboShareAPI.getWeiboAppSupportAPI();
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                    TextObject textObject = new TextObject();
                    textObject.text = string;
                    weiboMessage.textObject = textObject;
                    // The image object is attached only when a bitmap exists, so a failed fetch
                    // produces a text-only post.
                    if (bitmap != null) {
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageObject(bitmap);
                        weiboMessage.imageObject = imageObject;
                    }

                    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    // sendRequest is posted to the main looper after 10 ms instead of being called
                    // on the executor thread where this method runs.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWeiboShareAPI.sendRequest(activity, request);
                        }
                    }, 10);

                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastAlone.show(null, R.string.weibosdk_demo_not_support_api_hint);
                        }
                    }, 50);
                }
            } catch (WeiboShareException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
