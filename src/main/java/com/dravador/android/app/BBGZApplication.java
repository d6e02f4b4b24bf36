package com.dravador.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravador.android.app.bean.GiftBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The application: sets up the preferences, the shop's domain, the image loaders (Fresco and
 * Universal Image Loader) and the event bus, and holds the flags the screens hand each other.
 * When a screen comes to the front while the clipboard holds a code word of the shop, the
 * code-word dialog (GolableDialogActivity) opens for it.
 */
public class BBGZApplication extends Application {

    private static final String TAG = "** BBGZApplication ** ";

    /**
     * The online domain; the config call treats any other as a test domain, but for its http form, which an
     * install from before https may keep.
     */
    private static final String ONLINE_DOMAIN = "https://ma2.shop.example";

    /**
     * The mark of a code word copied from a share of the shop.
     */
    private static final String COMMAND_MARK = "【隅田川APP】";

    /**
     * The code-word dialog, and the start pages it must not interrupt (by name, so the
     * application does not depend on those screens being built).
     */
    private static final String COMMAND_DIALOG = "com.dravador.android.app.ui.GolableDialogActivity";
    private static final String SPLASH_PAGE = "com.dravador.android.app.SplashActivity";
    private static final String GUIDE_PAGE = "com.dravador.android.app.ui.GuideActivity";

    private static Context context;

    /**
     * The code-word dialog is showing.
     */
    public static boolean GolableDialogActivityIsOnShow = false;
    /**
     * The login changed: the H5 home must reload with the new session.
     */
    public static boolean INDEX_ZHUYANG_LOGIN = false;
    /**
     * The share data of the show just published; the square offers to share it, then clears it.
     */
    public static ProductShareBean Show_Photo_share;
    /**
     * The code of the last WeChat sign-in.
     */
    public static String WX_CODE;
    /**
     * WeChat reported the last payment paid.
     */
    public static boolean WX_PAY_SUCCESS = false;
    /**
     * The gift cards chosen for the settlement under way.
     */
    public static ArrayList<GiftBean> giftBeans;
    /**
     * false lets the hidden test screens of the settings open on a long press.
     */
    public static boolean isShowErrorInfo = false;
    /**
     * The cart changed: the cart tab reloads when shown.
     */
    public static boolean shoppingCarRefresh = false;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SPManagement.init(this);
        initDomain();
        Fresco.initialize(this);
        initImageLoader();
        initEventBus();
        registerActivityLifecycleCallbacks(new CommandWordWatcher());
    }

    /**
     * The API domain NI reads at its start; the online one unless one was chosen before.
     */
    private void initDomain() {
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        if (TextUtils.isEmpty(spUtil.getString("domain", ""))) {
            spUtil.putString("domain", ONLINE_DOMAIN);
        }
    }

    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);
    }

    /**
     * The default bus, quiet about events nobody listens to (many events are optional news).
     */
    private void initEventBus() {
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // Already set up by an earlier start in this process.
            LogUtil.e(TAG + e.getMessage());
        }
    }

    /**
     * The code word on the clipboard, or null.
     */
    private String readCommandWord() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).getText();
        if (text == null || !text.toString().contains(COMMAND_MARK)) {
            return null;
        }
        return text.toString().trim();
    }

    /**
     * Opens the code-word dialog when a screen other than the start pages comes to the front and
     * a code word waits on the clipboard. The dialog clears the mark from the clipboard, so each
     * code word opens it once.
     */
    private class CommandWordWatcher implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            String name = activity.getClass().getName();
            if (GolableDialogActivityIsOnShow || COMMAND_DIALOG.equals(name)
                    || SPLASH_PAGE.equals(name) || GUIDE_PAGE.equals(name)) {
                return;
            }
            String command = readCommandWord();
            if (command != null) {
                GolableDialogActivityIsOnShow = true;
                activity.startActivity(new Intent().setClassName(activity, COMMAND_DIALOG).putExtra("commend", command));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
