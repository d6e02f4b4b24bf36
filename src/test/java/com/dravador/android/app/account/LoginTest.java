/*
 * Covers logging in through LoginActivity by password and by SMS code, the refusal messages, the
 * case of WeChat not being installed, and how IndexActivity's me tab shows a logged-in user and
 * its shop tiles. Its static helpers are shared with AccountEditTest: meTab sets the static
 * INDEX_SHOW_TAB_TAG and builds IndexActivity on the personal tab, next takes the next started
 * intent from the shadow application's queue and asserts its class, and startNext builds that
 * intent into a running screen. Each test starts with a store seeded again, so accounts, passwords
 * and sent codes start from the same state.
 */
package com.dravador.android.app.account;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;

/** Logging in by password or SMS code (the me tab shows the user and its shop tiles), and WeChat not installed. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** The me tab, as IndexActivity shows it when asked for the personal tab. */
    static ActivityController<IndexActivity> meTab() {
        // The tag is static, so it must be set before setup, and it stays set for any later build
        // until something changes it.
        IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_PERSONAL;
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
    }

    /** The screen the app started last, which must be of this type. */
    static Intent next(Class<? extends Activity> type) {
        // Takes and removes the head of the queue of started screens, so a second call sees the
        // next one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static Activity startNext(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    static String text(Activity a, int id) {
        // The view under that id must be a TextView, since it is cast to one.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPasswordLogsInAndTheMeTabShowsTheUser() {
        ActivityController<IndexActivity> index = meTab();
        IndexActivity me = index.get();
        // While no one is logged in the me tab shows the login area, which opens LoginActivity.
        assertEquals(View.VISIBLE, me.findViewById(R.id.rlLoginArea).getVisibility());
        me.findViewById(R.id.rlLoginArea).performClick();
        Activity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("lin123456");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("login finished", login::isFinishing);
        // RESULT_OK tells the screen that started the login that it succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserInfoManage.getInstance().isLogin());

        // Pausing and resuming makes the me tab fetch and show the user just logged in.
        index.pause().resume();
        waitUntil("the user's name", () -> "林小满".equals(text(me, R.id.tvPersonMotherName)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.rlPerson).getVisibility());
        assertEquals("两个娃的妈妈", text(me, R.id.tvPersonSignature));
        // The voucher count and points are the logged-in user's values from the seeded store.
        assertEquals("1", text(me, R.id.tv_voucherNum));
        assertEquals("320", text(me, R.id.tv_integral));
    }

    /** The shop tiles: logged out they ask for login; logged in they show the user's amounts and open the user's pages. */
    @Test
    public void shopTilesOpenTheUsersOwnPagesOnceLoggedIn() {
        // Logged out, a shop tile opens LoginActivity instead of the user's page.
        meTab().get().findViewById(R.id.rl_share_zhuanqian).performClick();
        next(LoginActivity.class);

        ShopTestSupport.login("13800000002", "zhou123456");
        IndexActivity me = meTab().get();
        // The amounts arrive with the profile, so they are awaited before the tiles are tapped.
        waitUntil("zhou's amounts", () -> "8.80".equals(text(me, R.id.tv_hongbaoNum)) && "26.00".equals(text(me, R.id.tv_fenxiaoNum)));
        assertEquals("我要代言", text(me, R.id.tv_daiyan));
        me.findViewById(R.id.rl_hongbaoNum).performClick();
        Intent page = next(H5ShowActivity.class);
        assertEquals("红包余额", page.getStringExtra(H5ShowActivity.Extra_Title));
        // Each tile opens H5ShowActivity with a title and a URL that carries the user id of this
        // login.
        assertEquals("http://3g.mall.example/h5/shop/502/coupon_money", page.getStringExtra(H5ShowActivity.Extra_Info_Url));
        me.findViewById(R.id.rl_person_fenxiao).performClick();
        assertEquals("http://3g.mall.example/h5/shop/502/center", next(H5ShowActivity.class).getStringExtra(H5ShowActivity.Extra_Info_Url));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        // Built without an intent, so the screen starts with empty fields and no caller waiting
        // for a result.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("lin");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong-password");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManage.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLogsIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching mode shows the code field and its send button in place of the password.
        login.findViewById(R.id.tv_login_switch_mode).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_code).getVisibility());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        login.findViewById(R.id.tv_login_send_code).performClick();
        // Waits for both the code the server recorded and the toast, so the code's arrival has
        // been confirmed before it is used.
        waitUntil("the code sent", () -> AccountApi.sentCode("13800000002") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.et_login_code)).setText("12ab34");
        // A code that does not match is refused and leaves the user logged out.
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManage.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.et_login_code)).setText(AccountApi.sentCode("13800000002"));
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("login finished", login::isFinishing);
        // The code login ends with the profile of the user behind that phone number cached.
        assertEquals("502", UserInfoManage.getInstance().getUserId());
        assertEquals("周一一", UserInfoManage.getInstance().getUserInfo().nick_name);
    }

    @Test
    public void weixinLoginWithoutWeixinSaysSoAndStaysLoggedOut() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // WeChat is not installed on the test device, so the tap only shows a toast, starts
        // nothing and leaves the login screen open.
        login.findViewById(R.id.tv_login_weixin).performClick();
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UserInfoManage.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }
}
