/*
 * Runs the launch screen: it shows either a cached start ad or a default image, then a delayed
 * handler message opens the guide screen on first run or the index screen otherwise. While
 * waiting, a task delayed by 300 ms restores any saved login, records device and launch details,
 * starts the init service and sends two requests. One request fetches the hot-keyword data and the
 * other fetches server configuration. Everything is shared through the "bbgz" preference store and
 * static NI fields. A start ad saved by the config request is read back only by onCreate, so it
 * appears from the next launch on.
 */
package com.dravador.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dravador.android.app.bean.CorrectPrice;
import com.dravador.android.app.bean.NewTagBean;
import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.share.AccessTokenKeeper;
import com.dravador.android.app.ui.GuideActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.timer.TimerUtil;
import com.lorvatec.monitor.H5Bridge;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.AppUtil;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Launch activity whose only exit is a startActivity followed by finish, from either the handler
 * or the ad click.
 */
public class SplashActivity extends Activity {

    /**
     * 普通启动时等待时间
     */
    private static final int WAIT_TIME_NORMAL = 1000;
    /**
     * 显示广告等待时间
     */
    private static final int WAIT_TIME_AD = 5000;

    /**
     * Message code for a plain launch; the handler treats both codes the same way.
     */
    private static final int WHAT_NORMAL = 1000;
    /**
     * Separate code for the ad wait, so an ad click can cancel just that pending message with
     * removeMessages.
     */
    private static final int WHAT_AD = 2000;
    /**
     * Created in onCreate before any message is posted; onDestroy clears it so no navigation fires
     * after teardown.
     */
    private StartNextPageHandler startNextPageHandler;

    private static final String TAG = "** SplashActivity ** ";

    private SimpleDraweeView imavBg;
    private SimpleDraweeView imavPromotion;

    private static final boolean isShowLog = true;

    private void log(String msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        /**获取渠道号*/
        String UMENG_CHANNEL = AppUtil.getMetaData(getApplication(), "UMENG_CHANNEL");
        // Starts the monitoring agent with the channel read just above, before the scheme intent
        // is handed to the bridge.
        LorvatecMonitorAgent.getInstance().initLorvatec(BBGZApplication.getContext(), "LORVATEC_APP_KEY_PLACEHOLDER", UMENG_CHANNEL);//易观统计
        H5Bridge.getInstance().handleSchemeIntent(this);
        // 绑定界面控件
        imavBg = (SimpleDraweeView) findViewById(R.id.imavBg);
        imavPromotion = (SimpleDraweeView) findViewById(R.id.imavPromotion);
        // Fresco keeps width divided by height at this ratio, so a 1080 px wide view is laid out
        // about 182 px tall.
        imavPromotion.setAspectRatio(5.9454546f);
        // 启动下页面Handler
        startNextPageHandler = new StartNextPageHandler(this);
        //更新友盟配置
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        // The JSON string was written by syncConfigInfo on an earlier launch; an empty string
        // means no valid ad was saved.
        String adInfo = SPManagement.getSPUtilInstance("bbgz").getString("config_start_ad", "");
        if (!TextUtils.isEmpty(adInfo)) {
            final OverSeaAd ad = new Gson().fromJson(adInfo, OverSeaAd.class);
            ImageShowUtil.simpleDraweeViewShow(imavBg, ad.ad_pic_400);
            // Tapping the ad cancels the 5 s timer and goes straight to the index screen, skipping
            // the first-run guide check in isNeedShow.
            imavBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startNextPageHandler.removeMessages(WHAT_AD);
                    startActivity(new Intent(getApplication(), IndexActivity.class));
                    ClickUtil.adClick(SplashActivity.this, ad);
                    SplashActivity.this.finish();
                }
            });
            // With an ad the user waits 5000 ms unless they tap it first.
            startNextPageHandler.sendEmptyMessageDelayed(WHAT_AD, WAIT_TIME_AD);
        } else {
            ImageShowUtil.simpleDraweeViewShow(imavBg, R.drawable.pic_s);
            int code = AppUtil.getAppVersionCode(this);
            // For version code 44 on this one channel the wait is 2000 ms instead of 1000 ms,
            // matching the extra promotion image shown by promotionInfo.
            if (44 == code && "huaweiRelease".equals(UMENG_CHANNEL)) {
                startNextPageHandler.sendEmptyMessageDelayed(WHAT_NORMAL, WAIT_TIME_NORMAL + 1000);
            } else {
                startNextPageHandler.sendEmptyMessageDelayed(WHAT_NORMAL, WAIT_TIME_NORMAL);
            }
        }
        //开始计时
        startTime();
        //显示华为促销信息
        promotionInfo();
        // This Handler is bound to the main looper, so after 300 ms this work runs on the UI
        // thread, which lets the first frame draw before it starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoLogin and informationCollection read and write the same "bbgz" store that
                // isNeedShow reads later, when the handler fires.
                autoLogin();
                informationCollection();
                initSearchImageViewWidth();
                // 启动初始化服务
                startService(new Intent(getApplication(), InitAppServer.class));
                log("start InitAppServer");
                // 同步获取服务器配置信息
                syncConfigInfo();
                getWord(false);
            }
        }, 300);
    }

    private void getWord(final boolean isUseCdn) {
        // Requests the keyword data; isUseCdn picks the URL through NI.getWord. Results are
        // written to preferences only, and nothing on screen waits for them.
        NetRequest.getInstance().getNoParam(this, NI.getWord(isUseCdn), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String content) {
                // Expects {"data": {...}}; any other shape falls through every check and leaves
                // the stored value untouched.
                JsonObject jsonObject = new Gson().fromJson(content, JsonObject.class);
                if (jsonObject.has("data")) {
                    if (jsonObject.get("data").isJsonObject()) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (!TextUtils.isEmpty(data.toString())) {
                            try {
                                Gson gson = new Gson();
                                boolean isB = false;
                                // An indexWord object alone is enough to make the response worth
                                // storing.
                                if (data.has("indexWord")) {
                                    if (data.get("indexWord").isJsonObject()) {
                                        isB = true;
                                    }
                                }
                                ArrayList<NewTagBean> tagBeen = null;
                                if (data.has("hotWords")) {
                                    if (data.get("hotWords").isJsonArray()) {
                                        Type type = new TypeToken<ArrayList<NewTagBean>>() {
                                        }.getType();
                                        // hotWords must be a JSON array of NewTagBean; a parse
                                        // error is caught below and nothing is stored.
                                        tagBeen = gson.fromJson(data.get("hotWords"), type);
                                    }
                                }
                                // Stores the whole data object as raw JSON, not just the parsed
                                // list. Example: {"hotWords":[]} with no indexWord stores nothing,
                                // and one tag or an indexWord object stores it all.
                                if (isB || (tagBeen != null && tagBeen.size() > 0)) {
                                    SPManagement.SPUtil mSPUtil = SPManagement.getSPUtilInstance("bbgz");
                                    mSPUtil.putString("config_hot_keyword", data.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, Throwable error) {
                super.onFailure(errorCode, error);
                // Only a CDN attempt retries, and it retries once against the non-CDN URL; the
                // false call cannot loop because this check fails.
                if (isUseCdn) {
                    getWord(false);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void syncConfigInfo() {
        // Fetches the server config; the response is processed off the UI thread because it makes
        // many preference writes and image cache calls.
        NetRequest.getInstance().get(this, NI.Pub_Config_Get(), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String content) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject jsonObject = new Gson().fromJson(content, JsonObject.class);
                        // Everything below reads from the "data" object of the response.
                        JsonObject d = jsonObject.getAsJsonObject("data");
                        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
                        // Domains go first, so NI fields are updated before the rest of the values
                        // are saved.
                        configDomain(d, spUtil);
                        // 取到更新地址时间
                        if (d.has("update_region_time")) {
                            String update_region_time = "";
                            try {
                                update_region_time = d.get("update_region_time").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The first time a region time arrives it is only saved. After that, a
                            // different value is saved and the "bbgz_update_address" broadcast is
                            // sent. Example: saved "A", new "B" gives a save and a broadcast, and
                            // new "A" does nothing.
                            if (!TextUtils.isEmpty(update_region_time)) {
                                String saveTime = spUtil.getString("save_update_region_time", "");
                                if (!TextUtils.isEmpty(saveTime)) {
                                    if (!saveTime.equals(update_region_time)) {
                                        spUtil.putString("save_update_region_time", update_region_time);
                                        Intent mIntent = new Intent("bbgz_update_address");
                                        sendBroadcast(mIntent);
                                    }
                                } else {
                                    spUtil.putString("save_update_region_time", update_region_time);
                                }
                            }
                        }
                        //H5首页
                        if (d.has("h5_index")) {
                            // Missing h5_index clears the stored page so an old value cannot
                            // linger.
                            String ad = new Gson().fromJson(d.get("h5_index"), String.class);
                            spUtil.putString("config_index_html", ad);
                        } else {
                            spUtil.putString("config_index_html", "");
                        }
                        // Each call copies one string from data into its preference key; a missing
                        // or empty value keeps what was stored before.
                        config(d, spUtil, "config_about", "about");
                        config(d, spUtil, "config_question", "question");
                        config(d, spUtil, "config_logistics", "logistics");
                        config(d, spUtil, "config_advantage", "advantage");
                        config(d, spUtil, "config_refund", "refund");
                        config(d, spUtil, "show_image_rule", "show_image_rule");
                        config(d, spUtil, "config_return", "return");
                        config(d, spUtil, "tariff_desc", "tariff_desc");
                        config(d, spUtil, "config_privacy", "privacy");
                        config(d, spUtil, "config_authorization", "authorization");
                        config(d, spUtil, "config_tel", "tel");
                        config(d, spUtil, "config_company_name", "company_name");
                        config(d, spUtil, "config_company_full_name", "company_full_name");
                        config(d, spUtil, "freight_instructions", "freight");
                        config(d, spUtil, "config_integral", "integral");
                        config(d, spUtil, "need_pay_tax", "need_pay_tax");
                        // Payment switches come from the nested "payment" object and follow the
                        // same keep-old rules as config.
                        configPay(d, spUtil, "config_can_cod", "cod");
                        configPay(d, spUtil, "config_can_alipay", "alipay");
                        configPay(d, spUtil, "config_can_upmp", "upmp");
                        // 起始广告
                        spUtil.putString("config_start_ad", "");
                        if (d.has("guide_ad")) {
                            if (d.get("guide_ad").isJsonObject()) {
                                String adInfo = d.get("guide_ad").toString();
                                OverSeaAd ad = new Gson().fromJson(adInfo, OverSeaAd.class);
                                if (!TextUtils.isEmpty(ad.ad_pic_400)) {
                                    spUtil.putString("config_start_ad", d.get("guide_ad").toString());
                                    // 缓存图片
                                    ImageShowUtil.cachePic(ad.ad_pic_400);
                                }
                            }
                        }
                        //首页广告
                        spUtil.putString("config_index_ad", "");
                        if (d.has("float_ad")) {
                            if (d.get("float_ad").isJsonObject()) {
                                String adInfo = d.get("float_ad").toString();
                                OverSeaAd ad = new Gson().fromJson(adInfo, OverSeaAd.class);
                                if (!TextUtils.isEmpty(ad.ad_pic_400)) {
                                    spUtil.putString("config_index_ad", d.get("float_ad").toString());
                                    // 缓存图片
                                    ImageShowUtil.cachePic(ad.ad_pic_400);
                                }
                            }
                        }
                        Gson gson = new Gson();
                        // 贴纸更新时间
                        if (d.has("sticker_update_time")) {
                            // Each of these timestamp and flag values is written only when
                            // present; absent keys leave the old value in place.
                            spUtil.putString("sticker_update_time", gson.fromJson(d.get("sticker_update_time"), String.class));
                        }
                        // 标签更新时间
                        if (d.has("tag_update_time")) {
                            spUtil.putString("tag_update_time", gson.fromJson(d.get("tag_update_time"), String.class));
                        }
                        // 是否处理敏感词
                        if (d.has("is_filter_word")) {
                            spUtil.putString("is_filter_word", gson.fromJson(d.get("is_filter_word"), String.class));
                        }
                        // 敏感词规则链接
                        if (d.has("filter_word_link")) {
                            spUtil.putString("filter_word_link", gson.fromJson(d.get("filter_word_link"), String.class));
                        }
                        //获取支付开关
                        if (d.has("can_pay")) {
                            spUtil.putString("can_pay", gson.fromJson(d.get("can_pay"), String.class));
                        }
                        //小照片教程
                        if (d.has("share_rule_image")) {
                            spUtil.putString("share_rule_image", gson.fromJson(d.get("share_rule_image"), String.class));
                        }
                        //获取差价返还
                        if (d.has("is_correct_price")) {
                            // When is_correct_price is absent nothing changes. Otherwise the link
                            // is cleared unless the flag is "1" and correct_price has both an
                            // image_url and a link_android. Example: flag "1" with an empty
                            // image_url clears only the link and leaves pic and title as they
                            // were.
                            String is_correct_price = gson.fromJson(d.get("is_correct_price"), String.class);
                            if ("1".equals(is_correct_price)) {
                                if (d.has("correct_price") && d.get("correct_price").isJsonObject()) {
                                    CorrectPrice correctPrice = gson.fromJson(d.get("correct_price"), CorrectPrice.class);
                                    if (null != correctPrice && !TextUtils.isEmpty(correctPrice.image_url) && !TextUtils.isEmpty(correctPrice.link_android)) {
                                        spUtil.putString("correct_price_link", correctPrice.link_android);
                                        spUtil.putString("correct_price_pic", correctPrice.image_url);
                                        spUtil.putString("correct_price_title", correctPrice.text);
                                    } else {
                                        spUtil.putString("correct_price_link", "");
                                    }
                                } else {
                                    spUtil.putString("correct_price_link", "");
                                }
                            } else {
                                spUtil.putString("correct_price_link", "");
                            }
                        }
                        //底部栏图片
                        if (d.has("bottom_menu_img")) {
                            // Stored as JSON text via toString, so a plain string value keeps its
                            // quotes and objects or arrays stay as raw JSON.
                            spUtil.putString("config_index_tab_icon_url", d.get("bottom_menu_img").toString());
                        }
                    }
                }).start();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Copies d[jsonKey] into key only when it is non-empty and different. A missing key makes get
     * return null, and the resulting exception is caught, so the old value is kept and the next
     * config call still runs.
     */
    private void config(JsonObject d, SPManagement.SPUtil spUtil, String key, String jsonKey) {
        try {
            String oldValue = spUtil.getString(key, "");
            String newValue = d.get(jsonKey).getAsString();
            if (!TextUtils.isEmpty(newValue) && !oldValue.equals(newValue)) {
                spUtil.putString(key, newValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates persisted and in-memory base URLs from data.bbgz_config_domain. Gson returns null
     * for a missing entry, so that domain is skipped. A missing bbgz_config_domain object throws
     * at once, and no domain or reload happens.
     */
    private void configDomain(JsonObject d, SPManagement.SPUtil spUtil) {
        try {
            Gson gson = new Gson();
            JsonObject bbgz_config_domain = d.get("bbgz_config_domain").getAsJsonObject();
            String bbgz_user_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_user_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_user_domain_new)) {
                spUtil.putString("config_user_domain", bbgz_user_domain_new);
                NI.PERSION_URL = bbgz_user_domain_new;
            }
            String bbgz_settment_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_settment_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_settment_domain_new)) {
                spUtil.putString("config_settment_domain", bbgz_settment_domain_new);
                NI.SETTMENT_URL = bbgz_settment_domain_new;
            }
            String bbgz_index_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_index_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_index_domain_new)) {
                spUtil.putString("config_index_domain", bbgz_index_domain_new);
                NI.INDEX_URL = bbgz_index_domain_new;
            }
            String bbgz_list_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_list_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_list_domain_new)) {
                spUtil.putString("config_list_domain", bbgz_list_domain_new);
                NI.LIST_URL = bbgz_list_domain_new;
            }
            String bbgz_find_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_find_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_find_domain_new)) {
                spUtil.putString("config_find_domain", bbgz_find_domain_new);
                NI.FIND_URL = bbgz_find_domain_new;
            }
            String bbgz_other_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_other_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_other_domain_new)) {
                spUtil.putString("config_other_domain", bbgz_other_domain_new);
                NI.BBGZ_OTHER_URL = bbgz_other_domain_new;
            }
            String bbgz_show_photo_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_show_photo_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_show_photo_domain_new)) {
                spUtil.putString("bbgz_show_photo_domain", bbgz_show_photo_domain_new);
                NI.BBGZ_SHOW_PHOTO_URL = bbgz_show_photo_domain_new;
            }
            String bbgz_upload_domain_new = gson.fromJson(bbgz_config_domain.get("bbgz_upload_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_upload_domain_new)) {
                spUtil.putString("bbgz_upload_domain", bbgz_upload_domain_new);
                NI.UP_LOAD = bbgz_upload_domain_new;
            }
            String bbgz_order_domain = gson.fromJson(bbgz_config_domain.get("bbgz_order_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_order_domain)) {
                spUtil.putString("bbgz_order_domain", bbgz_order_domain);
                NI.BBGZ_NEW_SHOPPING_CAR_URL = bbgz_order_domain + "/";
            }
            String bbgz_cdn_domain = gson.fromJson(bbgz_config_domain.get("bbgz_cdn_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_cdn_domain)) {
                spUtil.putString("bbgz_cdn_domain", bbgz_cdn_domain);
                NI.BBGZ_CDN_URL = bbgz_cdn_domain + "/";
            }
            String bbgz_gezipay_domain = gson.fromJson(bbgz_config_domain.get("bbgz_gezipay_domain"), String.class);
            if (!TextUtils.isEmpty(bbgz_gezipay_domain)) {
                // The pay domain is only set in memory and is never saved to preferences.
                NI.BBGZ_PAY_URL_NEW = bbgz_gezipay_domain + "/";
            }
            // Called after every field is assigned, so NI can act on the full set of new domains;
            // if an exception is thrown earlier it is skipped.
            NI.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as config, reading from d.payment; a missing payment object keeps every stored
     * switch unchanged.
     */
    private void configPay(JsonObject d, SPManagement.SPUtil spUtil, String key, String jsonKey) {
        try {
            String oldValue = spUtil.getString(key, "");
            JsonObject payment = d.get("payment").getAsJsonObject();
            String newValue = payment.get(jsonKey).getAsString();
            if (!TextUtils.isEmpty(newValue) && !oldValue.equals(newValue)) {
                spUtil.putString(key, newValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTime() {
        // The timer is initialised with the application object before start is called.
        TimerUtil.init((BBGZApplication) BBGZApplication.getContext());
        TimerUtil.start();
    }

    private void promotionInfo() {
        // Hidden by default; only version code 44 on the one channel also checked in onCreate
        // shows it.
        imavPromotion.setVisibility(View.GONE);
        int code = AppUtil.getAppVersionCode(this);
        String UMENG_CHANNEL = AppUtil.getMetaData(getApplication(), "UMENG_CHANNEL");
        if (44 == code && "huaweiRelease".equals(UMENG_CHANNEL)) {
            imavPromotion.setVisibility(View.VISIBLE);
            imavPromotion.setImageURI(Uri.parse("res://drawable/2130903197"));
        }
    }

    @Override
    protected void onResume() {
        log("onResume");
        super.onResume();
        log("super.onResume");
    }

    /**
     * Static handler holding only a weak reference, so a pending delayed message does not keep the
     * activity alive. If the activity has been collected, the message does nothing.
     */
    private static class StartNextPageHandler extends Handler {

        WeakReference<SplashActivity> activity;

        public StartNextPageHandler(SplashActivity splashActivity) {
            activity = new WeakReference<SplashActivity>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() != null) {
                // isNeedShow also records the version on its first true result, so the guide opens
                // only once per install, as long as the stored value is never cleared.
                if (!activity.get().isNeedShow()) {
                    activity.get().startActivity(new Intent(activity.get().getApplication(), IndexActivity.class));
                } else {
                    activity.get().startActivity(new Intent(activity.get().getApplication(), GuideActivity.class));
                }
                // Finishing stops Back from returning to the splash screen.
                activity.get().finish();
            }
        }
    }

    /**
     * True only while update_app_version is empty. It then copies app_version into that key,
     * defaulting to "0", so every later call returns false.
     */
    private boolean isNeedShow() {
        boolean isNeedShow = false;
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        String oldVersion = spUtil.getString("update_app_version", "");
        if (TextUtils.isEmpty(oldVersion)) {
            isNeedShow = true;
            // The value copied is whatever informationCollection last stored as app_version.
            spUtil.putString("update_app_version", spUtil.getString("app_version", "0"));
        }
        return isNeedShow;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void autoLogin() {
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        // -1 means no saved login. 0 uses the app's own account and 1 uses the Weibo token; 2
        // calls autoLogin4QQ, and any other value does nothing.
        int loginType = spUtil.getInt("login_type", -1);
        if (loginType == 0) {
            UserInfoManage.getInstance().autoLoginBBGZ();
        } else if (1 == loginType) {
            autoLogin4WeiBo();
        } else if (2 == loginType) {
            autoLogin4QQ();
        }
    }

    private void autoLogin4QQ() {
    }

    private void autoLogin4WeiBo() {
        // Reads the saved Weibo token through AccessTokenKeeper and checks that its session is
        // still valid.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        if (accessToken.isSessionValid()) {
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so a splash that is destroyed early cannot
        // still start the next screen.
        startNextPageHandler.removeCallbacksAndMessages(null);
        // Frees the image views and drawables of the whole layout before the activity is torn
        // down.
        unbindDrawables(findViewById(R.id.rootView));
        super.onDestroy();
    }

    /**
     * Writes device and launch details to the "bbgz" store for use elsewhere. Model, channel,
     * launch count and app version are written on every launch, while screen and device id are
     * written only once.
     */
    private void informationCollection() {
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        // 设备型号
        spUtil.putString("type", android.os.Build.MODEL);
        // 渠道
        spUtil.putString("channel", AppUtil.getMetaData(this, "UMENG_CHANNEL"));
        // 启动数
        int launch_num = spUtil.getInt("launch_num", 0);
        // Counts launches, starting from 0 when absent: the first launch stores 1.
        launch_num++;
        spUtil.putInt("launch_num", launch_num);
        // 屏幕信息
        if (spUtil.getInt("screen_w", 0) == 0) {
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display dis = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            dis.getMetrics(outMetrics);
            spUtil.putInt("screen_w", outMetrics.widthPixels);
            spUtil.putInt("screen_h", outMetrics.heightPixels);
            spUtil.putFloat("screen_d", outMetrics.density);
        }
        LogUtil.e(true, TAG + "w_ps:" + spUtil.getInt("screen_w", 0) + " - h_ps:" + spUtil.getInt("screen_h", 0) + " - d_ps:" + spUtil.getFloat("screen_d", 0f));
        // IMEI
        if (TextUtils.isEmpty(spUtil.getString("device_id", ""))) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            String OS_VERSION = tm.getDeviceSoftwareVersion();
            spUtil.putString("device_id", device_id);
            spUtil.putString("os_version", OS_VERSION);
        }
        LogUtil.e(true, TAG + "device_id:" + spUtil.getString("device_id", "")
                + " - uuid:" + UUID.randomUUID().toString() + " - OS_VERSION:" + spUtil.getString("os_version", "") + "");
        // Refreshed on every launch; isNeedShow copies this value when the guide is first shown.
        spUtil.putString("app_version", AppUtil.getAppVersionName(this));
    }

    private void initSearchImageViewWidth() {
    }

    /**
     * Release Memory
     *
     * @param view The View
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    unbindDrawables(viewGroup.getChildAt(i));
                }
                // AdapterView does not support removeAllViews and throws, so its children are
                // unbound but left attached.
                if (!(view instanceof AdapterView)) {
                    viewGroup.removeAllViews();
                }
            }
        }
    }
}
