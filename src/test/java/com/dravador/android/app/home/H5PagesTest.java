/*
 * Tests H5ShowActivity, the in-app web page: the URL it loads with cart, session and agent
 * parameters, its session cookie, where a link from outside leads, the bbgz scheme requests a page
 * can make, the return from payment and the push-link route. A scheme request is simulated by
 * handing its URL to the WebViewClient that the screen installed, taken from the WebView's shadow;
 * a true answer means the client handled the URL itself. Each test starts from a reset server and
 * checks what was loaded through the shadow's last loaded URL.
 */
package com.dravador.android.app.home;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.PushLinkActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    private static final String PAGE = "http://3g.mall.example/h5/about";

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** As a link ad opens it (DynamicIndexEventUtil.typeLink). */
    static H5ShowActivity open() {
        return start().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive lifecycle steps such as
     * pause and resume.
     */
    static ActivityController<H5ShowActivity> start() {
        return Robolectric.buildActivity(H5ShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), H5ShowActivity.class)
                .putExtra("title", "关于我们").putExtra("infoUrl", PAGE)).setup();
    }

    /** The page asks for a scheme, as its link or script would. */
    static boolean page(WebView wv, String url) {
        // The screen's own setup must have set a WebViewClient; the shadow returns the one that
        // was set.
        ShadowWebView s = shadowOf(wv);
        return s.getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_layout_name)).getText().toString();
    }

    @Test
    public void loadsThePageWithTheSessionParametersAndCookies() {
        ShopTestSupport.login("13800000001", "lin123456");
        String session = UserInfoManage.getInstance().getSessionId();
        H5ShowActivity a = open();
        WebView wv = (WebView) a.findViewById(R.id.wvHelpInfo);
        String loaded = shadowOf(wv).getLastLoadedUrl();
        // The loaded URL begins with the page, then "?cart_id=" and the cart id; session_id
        // follows, and "&agent=android" comes last.
        assertTrue(loaded, loaded.startsWith(PAGE + "?cart_id=" + UserInfoManage.getInstance().getShoppingCartId()));
        assertTrue(loaded, loaded.contains("&session_id=" + session) && loaded.endsWith("&agent=android"));
        String cookies = CookieManager.getInstance().getCookie(loaded);
        // The session also goes into the cookie store as PHPSESSID for that URL.
        assertTrue(cookies, cookies.contains("PHPSESSID=" + session));
        assertEquals("关于我们", title(a));
    }

    @Test
    public void aLinkFromOutsideOpensOnlyTheShopsOwnPages() {
        // Each pair is {link, expected start}: a link to the shop's own page loads as given, while
        // a link to another host loads the shop's site instead.
        for (String[] link : new String[][]{{PAGE, PAGE}, {"http://news.example/today", "http://3g.mall.example"}}) {
            // An outside link arrives as an ACTION_VIEW bbgz URI that carries the target after
            // "bbgzurl=".
            H5ShowActivity a = Robolectric.buildActivity(H5ShowActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("bbgz://dravador.com/bbgzurl=" + link[0]))).setup().get();
            String loaded = shadowOf((WebView) a.findViewById(R.id.wvHelpInfo)).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(link[1] + "?cart_id="));
        }
    }

    @Test
    public void schemesSetTheTitleOpenShareAndAskForLogin() {
        H5ShowActivity a = open();
        WebView wv = (WebView) a.findViewById(R.id.wvHelpInfo);
        String first = shadowOf(wv).getLastLoadedUrl();
        // No one is logged in yet, so the first URL carries no session.
        assertFalse(first, first.contains("session_id"));

        // The title parameter arrives percent-encoded, and the header must show its decoded text.
        assertTrue(page(wv, "bbgz://bbgz_change_title.com/?title=%E6%B4%BB%E5%8A%A8%E9%A1%B5"));
        assertEquals("活动页", title(a));

        assertTrue(page(wv, "bbgz://bbgz_open_owenr_sharedialog.com/"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.dismiss();

        // login: the page is loaded again, now with the session's cookie
        assertTrue(page(wv, "bbgz://bbgz_login.com/"));
        // The login screen is started for a result, and that result later triggers the reload.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ShopTestSupport.login("13800000001", "lin123456");
        // Loading a blank page first means the next assertion can only pass through the reload
        // that the result causes.
        wv.loadUrl("about:blank");
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        // The reload uses the same URL as the first load; the login shows only in the cookie
        // checked next.
        assertEquals(first, shadowOf(wv).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(first).contains("PHPSESSID=" + UserInfoManage.getInstance().getSessionId()));
    }

    @Test
    public void payTellsThePageOnlyOnSuccess() {
        ActivityController<H5ShowActivity> c = start();
        H5ShowActivity a = c.get();
        WebView wv = (WebView) a.findViewById(R.id.wvHelpInfo);
        String first = shadowOf(wv).getLastLoadedUrl();
        // WeChat is not installed on this host: the pay stand-in answers unpaid
        assertTrue(page(wv, "bbgz://dravador.com?pay_type=wechatpay&order_sn=SN1001&saleType=0"));
        waitUntil("the refusal", () -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // coming back to the page without a WeChat payment tells it nothing
        c.pause().resume();
        assertEquals(first, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void aPushedLinkShowsInTheBrowser() {
        // as PushShowUtils opens it (t = 5)
        Activity push = Robolectric.buildActivity(PushLinkActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PushLinkActivity.class).putExtra("title", "关于我们").putExtra("link", PAGE)).setup().get();
        Intent next = shadowOf(push).getNextStartedActivity();
        // The push screen may start IndexActivity before the page; if so, it is skipped to reach
        // the next intent.
        if (IndexActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(push).getNextStartedActivity();
        }
        assertEquals(H5ShowActivity.class.getName(), next.getComponent().getClassName());
        // The push screen finishes itself once it has handed the link on.
        assertTrue(push.isFinishing());
        H5ShowActivity a = Robolectric.buildActivity(H5ShowActivity.class, next).setup().get();
        assertEquals("关于我们", title(a));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wvHelpInfo)).getLastLoadedUrl().startsWith(PAGE + "?cart_id="));
    }
}
