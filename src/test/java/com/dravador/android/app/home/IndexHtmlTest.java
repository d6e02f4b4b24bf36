package com.dravador.android.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.IndexGloableHtmlFragment;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.ShareDialog;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * With an H5 front page in the config (h5_index -> "config_index_html"), the home tab is that page.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexHtmlTest {

    /**
     * The loaded URL must start with this page plus "?cart_id=", so it is the base of the query
     * the fragment builds.
     */
    private static final String HOME_PAGE = "http://3g.mall.example/h5/about";

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void homeTabIsTheH5PageWithItsSchemes() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, because the assertions below expect the home tab
        // to show this page from its first setup.
        SPManagement.getSPUtilInstance("bbgz").putString("config_index_html", HOME_PAGE);
        // A static field read by the activity, so it is set before setup; the same tag finds the
        // fragment below.
        IndexActivity.INDEX_SHOW_TAB_TAG = "fr_tag_index";
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup();
        Fragment home = c.get().getSupportFragmentManager().findFragmentByTag("fr_tag_index");
        assertTrue(home instanceof IndexGloableHtmlFragment);
        WebView wv = (WebView) home.getView().findViewById(R.id.wvHelpInfo);
        String loaded = shadowOf(wv).getLastLoadedUrl();
        // The URL is the failure message, so a bad query shows in full; the expected shape is
        // HOME_PAGE?cart_id=…&local_cart_id=…&agent=android.
        assertTrue(loaded, loaded.startsWith(HOME_PAGE + "?cart_id=") && loaded.contains("&local_cart_id=")
                && loaded.endsWith("&agent=android"));
        // Before any login, the cookie for the page carries PHPSESSID=0.
        assertTrue(CookieManager.getInstance().getCookie(loaded).contains("PHPSESSID=0"));

        assertTrue(H5PagesTest.page(wv, "bbgz://bbgz_open_owenr_sharedialog.com/"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.dismiss();

        // The link carries openurl and a percent-encoded title; the checks below expect both as
        // plain extras, with the title as 问题.
        assertTrue(H5PagesTest.page(wv, "bbgz://dravador.com?openurl=http://3g.mall.example/h5/question&title=%E9%97%AE%E9%A2%98"));
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ShowActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://3g.mall.example/h5/question", h5.getStringExtra("infoUrl"));
        assertEquals("问题", h5.getStringExtra("title"));
        // The default passed here is true, so this passes only when the extra is present and set
        // to false.
        assertFalse(h5.getBooleanExtra("ex_tre_url", true));

        // login asked by the page: back on the home tab, the page is loaded again with the session's cookie
        assertTrue(H5PagesTest.page(wv, "bbgz://bbgz_login.com/"));
        // The page's login link only starts LoginActivity; the session itself comes from
        // ShopTestSupport.login.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShopTestSupport.login("13800000001", "lin123456");
        // The web view is blanked first, so the next check proves that the resume loaded the page
        // again and did not leave the old URL in place.
        wv.loadUrl("about:blank");
        c.pause().resume();
        assertEquals(loaded, shadowOf(wv).getLastLoadedUrl());
        // The session ID now comes from UserInfoManage, not 0, so the reload also replaced the
        // cookie.
        assertTrue(CookieManager.getInstance().getCookie(loaded).contains("PHPSESSID=" + UserInfoManage.getInstance().getSessionId()));
    }
}
