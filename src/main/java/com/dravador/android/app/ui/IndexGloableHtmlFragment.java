package com.dravador.android.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Result;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.WapUrlUtil;
import com.dravador.android.app.view.ScrollWebViewSwipeRefreshLayout;
import com.dravador.android.app.view.ShareDialog;
import com.elrono.android.sdk.utils.AppUtil;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

public class IndexGloableHtmlFragment extends BaseFragment {
    private WebView wvHelpInfo;
    private ShareDialog shareDialog;
    /**
     * The share fields are set only by analysisCookies and only when a matching cookie exists, so
     * they stay null until a page supplies them and keep their last value across later loads. url
     * holds the full address built by loadUrl and is reused by syncCookies and by the reload in
     * onResume.
     */
    private String title, desc, imgsrc, shareUrl, share_text_wb, share_title_wx, share_text_wx, share_zone_wx, shareStatus, url,share_copy_text;
    private ScrollWebViewSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_gloable_index_html, container, false);
    }

    /**
     * The page address is kept under "link" in the arguments so it survives re-creation of the
     * fragment; loadUrl reads it back on every call rather than changing it.
     */
    public static IndexGloableHtmlFragment newInstance(String url) {
        IndexGloableHtmlFragment fr = new IndexGloableHtmlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", url);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    protected void initView() {
        // Registration here is what lets onEventMainThread receive ShareResultEvent; onDestroy and
        // onDetach both unregister.
        EventBus.getDefault().register(this);
        wvHelpInfo = (WebView) findViewById(R.id.wvHelpInfo);
        swipeRefreshLayout = (ScrollWebViewSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setViewGroup(wvHelpInfo);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        shareDialog = new ShareDialog(getActivity());
        // JavaScript must be on because the share, payment and share-result flows call page
        // functions through javascript: URLs. LOAD_NO_CACHE makes every load, including
        // pull-to-refresh, go to the network.
        wvHelpInfo.getSettings().setJavaScriptEnabled(true);
        wvHelpInfo.getSettings().setDomStorageEnabled(true);
        wvHelpInfo.getSettings().setDatabaseEnabled(true);
        wvHelpInfo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        wvHelpInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The markers are matched with contains, so they may appear anywhere in the
                // address, and the first matching branch wins.
                if (url.contains("bbgz://bbgz_open_owenr_sharedialog.com/")) {
                    if (shareDialog != null) {
                        shareDialog.show();
                    }
                } else if (url.contains("bbgz://bbgz_login.com/")) {
                    // The flag is raised before login starts so that onResume, when the user comes
                    // back, syncs the new session cookie and reloads url.
                    BBGZApplication.INDEX_ZHUYANG_LOGIN=true;
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQ_CODE);
                }else if(url.contains("bbgz://dravador.com?openurl=")){

                    //bbgz://dravador.com?openurl=<page url>&title=<encoded title>
                    String urlAndname = url.replace("bbgz://dravador.com?openurl=","");
                    if(urlAndname.contains("&title=")){
                        String[] strs = urlAndname.split("&title=");
                        if(strs.length >1){
                            String urlString = strs[0];
                            String titleString = strs[1];
                            if(!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(titleString)){
                                getActivity().startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("infoUrl",urlString).putExtra("title",URLDecoder.decode(titleString)).putExtra("ex_tre_url",false));
                            }
                        }
                    }
                } else {
                    // Any address that is not a bbgz marker gets its override decision from
                    // WapUrlUtil.
                    return new WapUrlUtil(view, url).invoke(getActivity());
                }
                // Returning true for every handled marker stops the WebView from trying to load
                // the custom scheme itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookies are read for the address of the page that just finished, so each
                // page can supply its own share content.
                String CookieStr = cookieManager.getCookie(url);
                analysisCookies(CookieStr);
            }
        });
    }

    /**
     * The cookie header is split on ";" and each name=value pair is tested against every share key
     * by substring. Example: " share_title_wx=Hello%20there" splits on "=" into " share_title_wx"
     * and "Hello%20there", which is UTF-8 decoded to "Hello there". Only the text between the
     * first and second "=" is used. A null or empty header leaves every field unchanged.
     */
    private void analysisCookies(String CookieStr) {
        if (!TextUtils.isEmpty(CookieStr)) {
            String cookie[] = null;
            try {
                cookie = CookieStr.split(";");
                if (cookie.length > 0) {
                    for (int i = 0; i < cookie.length; i++) {
                        String str = cookie[i];
                        if (str.contains("bbgz_share_url")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                shareUrl = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        if (str.contains("bbgz_share_image_url")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                imgsrc = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        if (str.contains("bbgz_share_title")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                title = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        if (str.contains("bbgz_share_content")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                desc = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        //新浪微博分享文字
                        if (str.contains("share_text_wb")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                share_text_wb = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        //微信好友主题
                        if (str.contains("share_title_wx")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                share_title_wx = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        //微信好友内容
                        if (str.contains("share_text_wx")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                share_text_wx = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        //复制连接内容
                        if (str.contains("share_copy_text")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                share_copy_text = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        //微信朋友圈
                        if (str.contains("share_zone_wx")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                share_zone_wx = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                        if (str.contains("bbgz_share_status")) {
                            String path[] = str.split("=");
                            if (path.length > 1) {
                                String pathStr = path[1];
                                shareStatus = URLDecoder.decode(pathStr, "utf-8");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A decoding error, such as a malformed % escape, ends the loop, so fields from
                // earlier pairs keep their new values and later pairs are skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        // initData starts the first load once initView has set up the WebView and cookies.
        loadUrl();

    }

    private void loadUrl() {
        url = getArguments().getString("link");
        StringBuilder sb = new StringBuilder();
        // The first added parameter needs "?" only when the link has no query yet; every later
        // parameter starts with "&".
        if(url.contains("?")){
            sb.append("&cart_id=");
        }else{
            sb.append("?cart_id=");
        }
        sb.append(UserInfoManage.getInstance().getShoppingCartId());
        sb.append("&local_cart_id=" + SPManagement.getSPUtilInstance("bbgz").getString("device_id", ""));
        sb.append("&v=" + SPManagement.getSPUtilInstance("bbgz").getString("app_version", "0"));
        sb.append("&c=" + SPManagement.getSPUtilInstance("bbgz").getString("channel", "default"));

        // The session id goes into the query only when the user is logged in and the host passes
        // isStoreHost.
        if(UserInfoManage.getInstance().isLogin() && isStoreHost(url)){
            sb.append("&session_id=" + UserInfoManage.getInstance().getSessionId());
        }
        // agent=android is appended only once, even if the link already carries it.
        if (!url.contains("agent=android")) {
            sb.append("&agent=android");
        }
        url += sb.toString();
        // Cookies are synced before the load so that the first request already carries PHPSESSID
        // and versionCode.
        syncCookies();
        wvHelpInfo.loadUrl(url);
    }

    /**
     * Compares the lower-cased host against store.example: "Shop.Store.Example" and
     * "store.example" pass, but "xstore.example" fails because a subdomain must end in
     * ".store.example". A link with no host, such as a relative path, returns false.
     */
    private static boolean isStoreHost(String link) {
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("store.example") || host.endsWith(".store.example");
    }

    @Override
    protected void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh rebuilds and reloads the address, then hides the spinner after
                // 100 ms, whether or not the page has finished.
                loadUrl();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 100);
            }
        });

        // Each branch shares only when every field it passes is non-empty, and otherwise does
        // nothing. After a share it calls that target's page function so the page can record the
        // click; COPY calls no page function.
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                switch (share) {
                    //微信好友
                    case WeiXin:
                        if (!TextUtils.isEmpty(share_text_wx) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty
                                (share_title_wx) && !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.weiXinShare(getActivity(), share_title_wx, share_text_wx, imgsrc, shareUrl);
                            wvHelpInfo.loadUrl("javascript:bbgz_wx_share_click()");
                        }
                        break;
                    case WeiXinF:
                        if (!TextUtils.isEmpty(share_zone_wx) && !TextUtils.isEmpty(imgsrc) && !TextUtils
                                .isEmpty(share_title_wx) && !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.weiXinShareF(getActivity(), share_zone_wx, share_title_wx, imgsrc, shareUrl);
                            wvHelpInfo.loadUrl("javascript:bbgz_wxf_share_click()");
                        }
                        break;
                    case QQ:
                        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(title) &&
                                !TextUtils.isEmpty(shareUrl)) {
                            ShareUtils.qqShare(getActivity(), shareUrl, title, imgsrc, desc);
                            wvHelpInfo.loadUrl("javascript:bbgz_qq_share_click()");
                        }
                        break;
                    //新浪微薄
                    case SinaWeiBo:
                        if (!TextUtils.isEmpty(share_text_wb) && !TextUtils.isEmpty(imgsrc)) {
                            ShareUtils.weiboShare(getActivity(), share_text_wb, imgsrc);
                            wvHelpInfo.loadUrl("javascript:bbgz_sinawb_share_click()");
                        }
                        break;
                    case QQZone:
                        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgsrc) && !TextUtils.isEmpty(title) &&
                                !TextUtils.isEmpty(shareUrl)) {
                            // This share call takes a list of images, so the single image address
                            // is wrapped in one.
                            ArrayList<String> picStrs = new ArrayList<>();
                            picStrs.add(imgsrc);
                            ShareUtils.QQZoneShare(getActivity(), title, desc, shareUrl, picStrs);
                            wvHelpInfo.loadUrl("javascript:bbgz_qqzone_share_click()");
                        }
                        break;
                    case COPY:
                        if (!TextUtils.isEmpty(share_copy_text)) {
                            ShareUtils.shareCopy(getActivity(), share_copy_text);
                        }
                        break;
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread when a share result arrives. It closes the dialog if
     * it is still open and asks the page to run get_hb.
     */
    public void onEventMainThread(ShareResultEvent shareResultEvent) {
        LogUtil.i("majia", "onEventMainThread");
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        wvHelpInfo.loadUrl("javascript:get_hb()");
    }

    /**
     * Left empty, so hiding or showing the fragment neither pauses nor reloads the page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the EventBus registration from
        // initView is removed afterwards.
        if (wvHelpInfo != null) {
            wvHelpInfo.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, or getInstance throws.
     * PHPSESSID is set to the session id when logged in and to 0 when not, scoped to
     * .store.example with path /, and versionCode carries the app's version code; sync then
     * flushes them so the next load sends them.
     */
    private void syncCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (UserInfoManage.getInstance().isLogin()) {
            cookieManager.setCookie(url, "PHPSESSID=" + UserInfoManage.getInstance().getSessionId() +
                    ";Domain=.store.example;Path=/");
        } else {
            cookieManager.setCookie(url, "PHPSESSID=" + 0 + ";Domain=.store.example;Path=/");
        }
        cookieManager.setCookie(url, "versionCode=" + AppUtil.getAppVersionCode(getActivity()) + ";Domain=.store.example;Path=/");
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before it is acted on, so one payment or login is handled only
        // once, even across several resumes.
        if (BBGZApplication.WX_PAY_SUCCESS) {
            BBGZApplication.WX_PAY_SUCCESS = false;
            if (wvHelpInfo != null) {
                wvHelpInfo.loadUrl("javascript:pay_success()");
            }
        }
        if (BBGZApplication.INDEX_ZHUYANG_LOGIN) {
            BBGZApplication.INDEX_ZHUYANG_LOGIN = false;
            // Re-syncing cookies before reloading the stored url gives the page the session from
            // the new login. The query is not rebuilt, so session_id is not added to it here.
            syncCookies();
            wvHelpInfo.loadUrl(url);
        }
    }

    @Override
    public void onDetach() {
        // onDetach drops the dialog, destroys the WebView and unregisters from EventBus, the same
        // teardown as onDestroy.
        super.onDetach();
        if (shareDialog != null) {
            shareDialog = null;
        }
        if (wvHelpInfo != null) {
            wvHelpInfo.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive.
     * what == 0 means success: the page's pay_success runs and a toast shows. Any other what shows
     * msg.obj's text, so such messages must carry a non-null obj.
     */
    private static class YibaoHandler extends Handler {
        private final WeakReference<IndexGloableHtmlFragment> mActivity;

        private YibaoHandler(IndexGloableHtmlFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivity.get() != null) {
                int type = msg.what;
                if (type == 0) {
                    if (mActivity.get().wvHelpInfo != null) {
                        mActivity.get().wvHelpInfo.loadUrl("javascript:pay_success()");
                    }
                    ToastAlone.show(mActivity.get().getActivity(),"支付成功！");
                } else {
                    ToastAlone.show(mActivity.get().getActivity(),msg.obj.toString());
                }
            }
        }
    }


    /**
     * Holds the fragment weakly like YibaoHandler. A null obj shows a failure toast. Otherwise obj
     * must be the raw result string, which Result parses; only a result of "9000" triggers
     * pay_success and the success toast, and any other code does nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IndexGloableHtmlFragment> mActivity;

        private MyHandler(IndexGloableHtmlFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivity.get() != null) {
                if (msg.obj == null) {
                    ToastAlone.show(mActivity.get().getActivity(),"支付失败");
                    return;
                }
                Result resultObj = new Result((String) msg.obj);
                String rs = resultObj.getResult();
                if ("9000".equals(rs)) {
                    if (mActivity.get().wvHelpInfo != null) {
                        mActivity.get().wvHelpInfo.loadUrl("javascript:pay_success()");
                    }
                    ToastAlone.show(mActivity.get().getActivity(),"支付成功！");
                }
            }
        }
    }

    /**
     * Request code passed when LoginActivity is started from the login marker.
     */
    private final int REQ_CODE = 334;
    /**
     * 支付宝支付handler
     */
    private Handler alipayHandler = new MyHandler(this);
    private Handler yibaoHandler = new YibaoHandler(this);

}
