/*
 * Drives the registration and password-reset screens under Robolectric against the shop server
 * that ShopTestSupport.freshServer sets up before each test. verifyNumber and setPassword are the
 * steps both flows share. The phone screen must finish after its code check before startNext picks
 * up the password screen it launched. tryLogin replays a login on a fresh LoginActivity and
 * returns its last toast, which the reset test uses to compare the old password with the new one.
 */
package com.dravador.android.app.account;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.account.LoginTest.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.FindPasswordActivity;
import com.dravador.android.app.ui.FindPasswordActivityTwo;
import com.dravador.android.app.ui.InputPasswordActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.RegisterActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;

/** Registering a new mobile, and resetting a forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        // Runs before every test, so no test sees a number registered or a password changed by an
        // earlier one.
        ShopTestSupport.freshServer();
    }

    /** Types the number, has the code sent, types the code the SMS brought and goes on. */
    private static void verifyNumber(Activity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.telephone_num)).setText(mobile);
        // The code is read back from AccountApi.sentCode rather than from an SMS, and the test
        // polls for it because the send is not finished when the click returns.
        screen.findViewById(R.id.iv_send_code).performClick();
        waitUntil("the code sent", () -> AccountApi.sentCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.et_code_num)).setText(AccountApi.sentCode(mobile));
        screen.findViewById(R.id.tv_check_phone).performClick();
        // The screen finishes only once the code is accepted, and callers rely on that before they
        // look for the next started activity.
        waitUntil("the code verified", screen::isFinishing);
    }

    private static void setPassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(password);
        // Both fields get the same value so the confirmation check passes; callers then wait for
        // the screen to finish, since the submit goes through the server.
        screen.findViewById(R.id.tv_password_submit).performClick();
    }

    /** Logs in on the login screen and returns the toast it ends with. */
    static String tryLogin(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Cleared first so the wait below cannot be met by a toast left from an earlier step; the
        // text returned is whatever the login answered, success or error.
        ShadowToast.reset();
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newMobileRegistersAndIsLoggedIn() {
        org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen =
                Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = loginScreen.get();
        // The right-hand title text of the login screen opens registration.
        login.findViewById(R.id.title_layout_right_text).performClick();
        Activity register = startNext(RegisterActivity.class);

        // A taken number offers logging in or finding the password.
        ((EditText) register.findViewById(R.id.telephone_num)).setText("13800000001");
        register.findViewById(R.id.iv_send_code).performClick();
        // 13800000001 already has an account, so asking for a code shows the already-registered
        // dialog instead of sending one.
        waitUntil("the taken-number dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog taken = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) taken.findViewById(R.id.dialog_views_content)).getText().toString().contains("已经被注册"));
        // Its ok button leads back to LoginActivity, checked through the application's next
        // started activity.
        taken.findViewById(R.id.dialog_views_ok).performClick();
        assertEquals(LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A new register screen, since the first one has handed off to login.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        verifyNumber(register, "13900000009");
        Activity password = startNext(InputPasswordActivity.class);
        setPassword(password, "newpass99");
        waitUntil("registered and logged in", password::isFinishing);
        assertTrue(UserInfoManage.getInstance().isLogin());
        // Looking up the new mobile through mobileOf shows that the account's name is the mobile
        // itself.
        assertEquals("13900000009", AccountApi.mobileOf("13900000009"));

        // The login screen that led there answers its caller as after a login.
        loginScreen.pause().resume();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000003");
        // The forget link carries the number typed on the login screen into FindPasswordActivity,
        // which the next assertion checks.
        login.findViewById(R.id.tv_login_forget).performClick();
        Activity find = startNext(FindPasswordActivity.class);
        assertEquals("13800000003", ((EditText) find.findViewById(R.id.telephone_num)).getText().toString());

        verifyNumber(find, "13800000003");
        Activity two = startNext(FindPasswordActivityTwo.class);
        setPassword(two, "chen654321");
        waitUntil("the password reset", two::isFinishing);

        // The old password is now refused with the wrong-credentials toast, and the login state
        // stays off until the new password succeeds.
        assertEquals("账号或密码错误", tryLogin("chen", "chen123456"));
        assertFalse(UserInfoManage.getInstance().isLogin());
        assertEquals("登录成功", tryLogin("chen", "chen654321"));
        assertTrue(UserInfoManage.getInstance().isLogin());
    }
}
