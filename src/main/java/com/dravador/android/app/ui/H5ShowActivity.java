/*
 * Hosts a WebView that shows a shop page and connects it to native login, payment and sharing.
 * initData builds the URL from an intent extra or an incoming custom-scheme link, appends cart,
 * device, version, channel and sometimes session parameters, sets session cookies and loads the
 * page. The WebViewClient catches custom-scheme navigations and uses them to open the share
 * dialog, start LoginActivity, change the title or start a payment. After each page load it reads
 * share and title settings back from that page's cookies into fields that the share listener uses
 * later. Payment outcomes arrive through two handlers, onActivityResult and onResume, and are
 * passed to the page by calling its pay_success JavaScript function.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Result;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.PayUtils;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.WapUrlUtil;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.TitleLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elrono.android.sdk.utils.AppUtil;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;
import com.lorvatec.monitor.H5Bridge;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

public class H5ShowActivity extends BaseActivity {

    /**
     * Intent extra holding the first title bar text; the page can replace it later through a
     * change-title link.
     */
    public static final String Extra_Title = "title";

    /**
     * Intent extra holding the page URL; when it is empty, initData falls back to the intent's
     * data link.
     */
    public static final String Extra_Info_Url = "infoUrl";

    /**
     * Boolean extra, true by default; false hides the title bar, and cookie settings then cannot
     * show it again.
     */
    public static final String Extra_Info_TITLE_SHOW = "title_show";

    /**
     * Boolean extra, true by default; false loads the URL exactly as given, with none of the cart,
     * version or session parameters appended.
     */
    public static final String Extra_Info_CAN_EXtre_Url = "ex_tre_url";

    private WebView wvHelpInfo;

    /**
     * Request code for LoginActivity; a RESULT_OK reply with this code sets the cookies again and
     * reloads url.
     */
    private static final int REQ_CODE = 334;

    /**
     * Created and registered in onCreate, then handed to PayUtils.weixinPay for the wechatpay
     * type.
     */
    private IWXAPI api; // 微信支付

    /**
     * These five values are compared with the first '&'-separated piece of a pay link, which
     * carries the pay type with no key name.
     */
    private static final String WECHAT_PAY = "wechatpay";

    private static final String ALI_PAY = "alipay";

    private static final String UNIT_PAY = "unitpay";

    private static final String YIBAO_PAY = "yibaopay";

    private static final String WALLET_PAY = "walletpay";

    private TitleLayout titleLayout;

    private ShareDialog shareDialog;

    /**
     * Mirrors the title_show extra; analysisCookies shows the bar again only while this is true.
     */
    private boolean titleSHow;

    /**
     * url holds the final loaded URL; syncCookies uses it as the cookie scope and the login result
     * reloads it. The other fields are filled from page cookies by analysisCookies and keep their
     * old values when a later page does not set them.
     */
    private String url, title, imgsrc, desc, shareUrl, share_text_wb, share_title_wx, share_text_wx,
            share_zone_wx, share_copy_text, shareStatus, titleStatus;

    /**
     * Both handlers go to PayUtils and hold the activity only weakly, so a late payment message
     * cannot keep a finished activity alive.
     */
    private Handler yibaoHandler = new YibaoHandler(this);

    private Handler alipayHandler = new MyHandler(this);

    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; while registered, ShareResultEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // The WeChat API object is created and registered with the app id here, before any pay
        // link can reach weixinPay.
        api = WXAPIFactory.createWXAPI(this, C.WeiXin.APP_ID, true);
        api.registerApp(C.WeiXin.APP_ID);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_help_info;
    }

    @Override
    protected void initView() {
        // shareDialog is built here because setListener and the share links rely on it being
        // non-null.
        shareDialog = new ShareDialog(mActivity);
        wvHelpInfo = (WebView) findViewById(R.id.wvHelpInfo);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        // 启用javascript
        wvHelpInfo.getSettings().setJavaScriptEnabled(true);
        // DOM storage and the database are enabled because the page keeps its state in the
        // browser. Cookies are accepted so the values the page writes can be read back in
        // onPageFinished.
        wvHelpInfo.getSettings().setDomStorageEnabled(true);

        wvHelpInfo.getSettings().setDatabaseEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cache is disabled so every load gets fresh pages and cookies from the server.
        wvHelpInfo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 解析cookie
    private void analysisCookies(String cookieStr) {

        // Each ';'-separated cookie is matched by checking whether its text contains a name. The
        // text after the first '=' is then URL-decoded as UTF-8. For example, "
        // bbgz_share_title=Hello%20Shop" sets title to "Hello Shop". A decoding exception stops
        // the loop, but fields already set keep their values. A null or empty cookie string skips
        // parsing, but the button and title rules below still run on the existing fields.
        if (!TextUtils.isEmpty(cookieStr)) {

            try {
                String[] cookes = cookieStr.split(";");
                if (cookes.length > 0) {
                    for (int n = 0; n < cookes.length; n++) {
                        String tempStr = cookes[n];

                        if (tempStr.contains("bbgz_share_url")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                shareUrl = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("bbgz_share_image_url")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                imgsrc = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("bbgz_share_title")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                title = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("bbgz_share_content")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                desc = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("share_text_wb")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                share_text_wb = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("share_title_wx")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                share_title_wx = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("share_text_wx")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                share_text_wx = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("share_copy_text")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                share_copy_text = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }

                        if (tempStr.contains("share_zone_wx")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                share_zone_wx = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }


                        if (tempStr.contains("bbgz_share_status")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                shareStatus = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }


                        if (tempStr.contains("bbgz_title_status")) {
                            String[] temp = tempStr.split("=");
                            if (temp.length > 1) {
                                titleStatus = URLDecoder.decode(temp[1], "utf-8");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 显示右上角分享按钮
        if (!TextUtils.isEmpty(shareStatus) && "1".equals(shareStatus)) {
            titleLayout.showRightIcon(R.drawable.title_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.show();
                }
            });
        } else {
            titleLayout.showRightText("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // 隐藏或显示标题栏
        if (!TextUtils.isEmpty(titleStatus) && "1".equals(titleStatus)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            if (titleSHow) {
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    protected void initData() {
        // The title extra goes to a local variable, so the title field stays free for share data
        // taken from cookies.
        String titlle = getIntent().getStringExtra(H5ShowActivity.Extra_Title);
        titleLayout.setTitleName(titlle);
        url = getIntent().getStringExtra(H5ShowActivity.Extra_Info_Url);
        boolean fromLinkData = false;
        // With no URL extra, only a data link that starts with the app's custom prefix is used;
        // the prefix is removed to leave the target URL. fromLinkData later keeps the session id
        // out of the query for such links.
        if (TextUtils.isEmpty(url)) {
            String data = getIntent().getDataString();
            if (!TextUtils.isEmpty(data)) {
                if (data.contains("bbgz://dravador.com/bbgzurl=")) {
                    url = data.replace("bbgz://dravador.com/bbgzurl=", "");
                    fromLinkData = true;
                    // a link from outside opens only the shop's own pages
                    if (!isShopHost(url)) {
                        // A rejected link becomes null, so the default page below is loaded
                        // instead.
                        url = null;
                    }
                }
            }
        }
        boolean canExtreUrl = getIntent().getBooleanExtra(H5ShowActivity.Extra_Info_CAN_EXtre_Url,
                true);
        titleSHow = getIntent().getBooleanExtra(H5ShowActivity.Extra_Info_TITLE_SHOW, true);
        if (!titleSHow) {
            titleLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(url)) {
            url = "http://3g.mall.example";
        }

        // The title bar's back button steps back through WebView history before it closes the
        // activity, the same way onBackPressed does.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvHelpInfo.canGoBack()) {
                    wvHelpInfo.goBack();
                } else {
                    finish();
                }
            }
        });
        // The loading indicator stays up until onPageFinished dismisses it.
        showLoading();
        wvHelpInfo.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String _url) {
                // Every custom link returns true, so the WebView never tries to load it. Any other
                // URL goes to WapUrlUtil, and its result decides. The checks run in order, and the
                // first prefix found wins.
                boolean isOverride = true;
                if (_url.contains("bbgz://bbgz_open_owenr_sharedialog.com/")) {
                    if (shareDialog != null) {
                        shareDialog.show();
                    }
                } else if (_url.contains("bbgz://bbgz_login.com/")) {
                    startActivityForResult(new Intent(H5ShowActivity.this.mActivity,
                            LoginActivity.class), REQ_CODE);
                } else if (_url.contains("bbgz://bbgz_change_title.com/?title=")) {
                    // The text after the prefix is decoded with the platform default charset. A
                    // malformed escape throws IllegalArgumentException, which is caught, and the
                    // title stays unchanged.
                    String title = _url.replace("bbgz://bbgz_change_title.com/?title=", "");
                    if (!TextUtils.isEmpty(title)) {
                        try {
                            titleLayout.setTitleName(URLDecoder.decode(title));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (_url.contains("bbgz://dravador.com?pay_type=")) {
                    // Example: a suffix of "wechatpay&order_sn=123&saleType=2" splits into payType
                    // "wechatpay", order_sn "123" and saleType "2". With only two pieces saleType
                    // stays "". With one piece nothing is started.
                    String pay_type = _url.replace("bbgz://dravador.com?pay_type=", "");
                    String[] ss = pay_type.split("&");
                    String payType = "", order_sn = "", saleType = "";
                    if (ss.length > 1) {
                        try {
                            payType = ss[0];
                            order_sn = ss[1].replace("order_sn=", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (ss.length > 2) {
                        payType = ss[0];
                        order_sn = ss[1].replace("order_sn=", "");

                        saleType = ss[2].replace("saleType=", "");
                    }

                    // A payment needs both a type and an order number. An unknown type starts
                    // nothing, but the link is still consumed.
                    if (!TextUtils.isEmpty(payType) && !TextUtils.isEmpty(order_sn)) {
                        if (WECHAT_PAY.equals(payType)) {//微信支付
                            // The flag is cleared before the payment starts, so onResume reports
                            // success only if it becomes true during this payment.
                            BBGZApplication.WX_PAY_SUCCESS = false;
                            PayUtils.weixinPay(H5ShowActivity.this, api, order_sn, saleType);
                        } else if (ALI_PAY.equals(payType)) {//支付宝支付
                            PayUtils.aliPay(H5ShowActivity.this, order_sn, alipayHandler, saleType);
                        } else if (UNIT_PAY.equals(payType)) {//银联支付
                            PayUtils.yinlianPay(H5ShowActivity.this, order_sn, saleType);
                        } else if (YIBAO_PAY.equals(payType)) {//易宝支付
                            PayUtils.yiBaoPay(H5ShowActivity.this, yibaoHandler, order_sn, saleType);
                        } else if (WALLET_PAY.equals(payType)) {//钱包支付
                            PayUtils.bgWalletPay(H5ShowActivity.this, order_sn, saleType);
                        }
                    }
                } else {
                    isOverride = new WapUrlUtil(view, _url).invoke(mActivity);
                }

                return isOverride;
            }

            @Override
            public void onPageFinished(WebView view, String _url) {
                // Runs for every finished page: it hides the loading view, injects the monitor
                // script, then reads that URL's cookies so the share and title settings follow the
                // current page.
                super.onPageFinished(view, _url);
                dismissLoading();
                H5Bridge.getInstance().injectJs(view, _url);

                CookieManager cookieManager = CookieManager.getInstance();
                String CookieStr = cookieManager.getCookie(_url);

                analysisCookies(CookieStr);
            }
        });
        wvHelpInfo.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert cannot be cancelled, and its key listener consumes every key, so Back
                // does not close it. result.confirm() runs at once, so the page script continues
                // without waiting for the button. Returning true tells the WebView the alert has
                // been handled.
                AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
                b2.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
                b2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                b2.setCancelable(false);
                AlertDialog dialog = b2.create();
                dialog.show();
                result.confirm();
                return true;
            }
        });

        StringBuilder params = new StringBuilder();

        // The first parameter starts with '?' or '&', depending on whether the URL already has a
        // query. For a URL without '?', the result ends like
        // "?cart_id=C&local_cart_id=D&v=V&c=ch&agent=android". When the preferences hold no
        // values, these fall back to "", "0" and "default".
        if (url.contains("?")) {
            params.append("&cart_id=");
        } else {
            params.append("?cart_id=");
        }

        params.append(UserInfoManage.getInstance().getShoppingCartId());
        params.append("&local_cart_id=").append(SPManagement.getSPUtilInstance("bbgz").getString("device_id", ""));
        params.append("&v=").append(SPManagement.getSPUtilInstance("bbgz").getString("app_version", "0"));
        params.append("&c=").append(SPManagement.getSPUtilInstance("bbgz").getString("channel", "default"));
        // The session id is appended only for a logged-in user and never for a URL that came from
        // an outside link.
        if (UserInfoManage.getInstance().isLogin() && !fromLinkData) {
            params.append("&session_id=").append(UserInfoManage.getInstance().getSessionId());
        }

        if (!url.contains("agent=android")) {
            params.append("&agent=android");
        }

        // When canExtreUrl is true the parameters become part of url itself, so a reload after
        // login keeps them.
        if (canExtreUrl) {
            url += params.toString();
        }

        // Cookies are set before loadUrl so the first request already carries them.
        syncCookies();
        wvHelpInfo.loadUrl(url);
    }

    /**
     * True for the shop's own web hosts (shop.example, mall.example and their subdomains); false
     * for a link with no host.
     */
    private static boolean isShopHost(String link) {
        // Uri.parse gives a null host for text with no authority, and that is rejected. The host
        // is lowercased so case does not matter. The leading-dot endsWith checks accept subdomains
        // but not a host such as "notshop.example".
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("shop.example") || host.endsWith(".shop.example")
                || host.equals("mall.example") || host.endsWith(".mall.example");
    }

    private void syncCookies() {
        // createInstance must run before CookieSyncManager.getInstance below, which throws if no
        // instance exists.
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // PHPSESSID carries the session id, or "0" when no user is logged in, so the server always
        // gets the cookie. Both cookies are set against the current url with a fixed domain and
        // path "/".
        if (UserInfoManage.getInstance().isLogin()) {
            cookieManager.setCookie(url, "PHPSESSID=" + UserInfoManage.getInstance().getSessionId() + ";Domain=.portal.example;Path=/");
        } else {
            cookieManager.setCookie(url, "PHPSESSID=0" + ";Domain=.portal.example;Path=/");
        }

        cookieManager.setCookie(url, "versionCode=" + AppUtil.getAppVersionCode(mActivity) + ";Domain=.portal.example;Path=/");
        // sync writes the cookies to storage, so the following loadUrl can use them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Receives results from PayUtils.yiBaoPay. what 0 counts as success; any other code shows
     * msg.obj as text, so a sender of a non-zero code must set obj.
     */
    private static class YibaoHandler extends Handler {
        private final WeakReference<H5ShowActivity> mActivity;

        private YibaoHandler(H5ShowActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity makes the message a no-op.
            if (mActivity.get() != null) {
                int resId = msg.what;
                switch (resId) {
                    case 0:
                        if (mActivity.get().wvHelpInfo != null) {
                            mActivity.get().wvHelpInfo.loadUrl("javascript:pay_success()");
                        }
                        ToastAlone.show(mActivity.get(), "支付成功！");
                        break;
                    default:
                        ToastAlone.show(mActivity.get(), msg.obj.toString());
                        break;

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared flag is reset before the page is notified, so later resumes do not report the
        // same payment twice.
        if (BBGZApplication.WX_PAY_SUCCESS) {
            BBGZApplication.WX_PAY_SUCCESS = false;
            if (wvHelpInfo != null) {
                wvHelpInfo.loadUrl("javascript:pay_success()");
            }
        }
    }

    @Override
    protected void setListener() {
        // Each share target runs only when all the fields it needs are non-empty; otherwise the
        // tap does nothing. After a share starts, the page gets a JavaScript callback named for
        // that target. COPY falls back to desc when share_copy_text is empty and calls no
        // JavaScript.
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share _share) {
                switch (_share) {
                    case WeiXin:
                        if (!TextUtils.isEmpty(share_text_wx) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(share_title_wx) && !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.weiXinShare(mActivity, share_title_wx, share_text_wx, imgsrc, shareUrl);
                            wvHelpInfo.loadUrl("javascript:bbgz_wx_share_click()");
                        }
                        break;
                    case WeiXinF:
                        if (!TextUtils.isEmpty(share_zone_wx) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(share_title_wx) && !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.weiXinShareF(H5ShowActivity.this, share_zone_wx, share_title_wx, imgsrc, shareUrl);
                            wvHelpInfo.loadUrl("javascript:bbgz_wxf_share_click()");
                        }
                        break;
                    case QQ:
                        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.qqShare(mActivity, shareUrl, title, imgsrc, desc);
                            wvHelpInfo.loadUrl("javascript:bbgz_qq_share_click()");
                        }
                        break;
                    case QQZone:
                        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
                            ArrayList<String> picList = new ArrayList<>();
                            picList.add(imgsrc);
                            ShareUtils.QQZoneShare(mActivity, title, desc, shareUrl, picList);
                            wvHelpInfo.loadUrl("javascript:bbgz_qqzone_share_click()");
                        }
                        break;
                    case SinaWeiBo:
                        if (!TextUtils.isEmpty(share_text_wb) && !TextUtils.isEmpty(imgsrc)) {
                            ShareUtils.weiboShare(mActivity, share_text_wb, imgsrc);
                            wvHelpInfo.loadUrl("javascript:bbgz_sinawb_share_click()");
                        }
                        break;
                    case COPY:
                        if (!TextUtils.isEmpty(share_copy_text)) {
                            ShareUtils.shareCopy(mActivity, share_copy_text);
                        } else {
                            ShareUtils.shareCopy(mActivity, desc);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Hardware Back first moves back through the page history and closes the activity only
        // when there is none left.
        if (wvHelpInfo.canGoBack()) {
            wvHelpInfo.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy. Unregistering stops any further
        // ShareResultEvent delivery to this finished instance.
        wvHelpInfo.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. It closes the
     * share dialog and tells the page through get_hb.
     */
    public void onEventMainThread(ShareResultEvent event) {
        LogUtil.i("h5show", "onEventMainThread");
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        wvHelpInfo.loadUrl("javascript:get_hb()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login result re-applies cookies so the reload of url carries the new session.
        // Request code 101 with RESULT_OK counts as paid without reading any extras. Any other
        // result with data reads the pay_result extra.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            syncCookies();
            wvHelpInfo.loadUrl(url);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (wvHelpInfo != null) {
                LogUtil.e("h5show", "支付成功");
                wvHelpInfo.loadUrl("javascript:pay_success()");
            }
        } else {
            if (data != null) {
                String payResult = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(payResult)) {
                    return;
                }
                // Matching ignores case: "success" and "successCode1" count as success, "fail" and
                // "cancel" only show a toast, and any other value does nothing.
                if (payResult.equalsIgnoreCase("success") || payResult.equalsIgnoreCase("successCode1")) {
                    ToastAlone.show(mActivity, "支付成功！");

                    if (wvHelpInfo != null) {
                        wvHelpInfo.loadUrl("javascript:pay_success()");
                    }

                } else if (payResult.equalsIgnoreCase("fail")) {
                    ToastAlone.show(mActivity, "支付失败！");

                } else if (payResult.equalsIgnoreCase("cancel")) {
                    ToastAlone.show(mActivity, "用户取消了支付");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives results from PayUtils.aliPay. A null obj counts as failure. Otherwise obj is parsed
     * as a Result string, and only the status checked below tells the page and shows a toast; any
     * other status shows nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<H5ShowActivity> mActivity;

        private MyHandler(H5ShowActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                if (msg.obj == null) {
                    ToastAlone.show(mActivity.get().mActivity, "支付失败");
                    return;
                }
                Result result = new Result((String) msg.obj);
                String resultStatus = result.getResult();
                // 判断resultStatus 为“9000”则代表支付成功
                if ("9000".equals(resultStatus)) {
                    if (mActivity.get().wvHelpInfo != null) {
                        mActivity.get().wvHelpInfo.loadUrl("javascript:pay_success()");
                    }
                    ToastAlone.show(mActivity.get(), "支付成功！");
                }
            }

        }
    }
}
