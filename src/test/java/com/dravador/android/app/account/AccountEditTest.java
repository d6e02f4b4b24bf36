/*
 * Checks the account edits end to end against a freshly seeded shop server: nickname and signature
 * from the account settings, the two password-change screens, the avatar upload from a picked
 * picture and the region chosen on three wheels. Screens are reached as a user reaches them, each
 * step taking the next started intent through LoginTest's startNext, which asserts its type and
 * builds it, so the clicks here must follow the order in which the app starts screens. Saves go
 * over the network, so results are awaited with waitUntil on a finishing screen, a toast, or the
 * profile held by UserInfoManage. Password changes are checked by logging in again with
 * RegisterTest's tryLogin and comparing the text it returns.
 */
package com.dravador.android.app.account;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.account.LoginTest.meTab;
import static com.dravador.android.app.account.LoginTest.startNext;
import static com.dravador.android.app.account.LoginTest.text;
import static com.dravador.android.app.account.RegisterTest.tryLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.AccountSettingActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.PhoneUpdatePwdActivity;
import com.dravador.android.app.ui.SettingActivity;
import com.dravador.android.app.ui.UpdateNicknameActivity;
import com.dravador.android.app.ui.UpdatePwdActivity;
import com.dravador.android.app.ui.UpdateSignatureActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.AreaSelectDialog;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.AccountApi;

/** Password, nickname and signature; avatar and region in the account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    @Before
    public void setUp() {
        // A store seeded again for each test means a password changed here does not break the
        // logins of later tests.
        ShopTestSupport.freshServer();
    }

    /** The account settings, reached from the me tab through the user's own page. */
    private static Activity accountSettings(IndexActivity me) {
        // rlPerson opens the user's own page, and its action view leads on to the account
        // settings.
        me.findViewById(R.id.rlPerson).performClick();
        Activity own = startNext(PersionShowOrderActivity.class);
        own.findViewById(R.id.tv_persion_action).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings are built from the intent the app started, after its class has been
        // checked.
        return org.robolectric.Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
    }

    /** The password change that the settings offer the user, reached from the me tab. */
    private static Activity passwordChange(String name, String password, Class<? extends Activity> type) {
        // The login comes first because the screen the settings offer depends on the user; the
        // caller names the expected type, and startNext fails if another is started.
        ShopTestSupport.login(name, password);
        meTab().get().findViewById(R.id.ivSetting).performClick();
        startNext(SettingActivity.class).findViewById(R.id.tvUpdatePwd).performClick();
        return startNext(type);
    }

    /**
     * The nickname and signature screens share et_update_text and the title's right text as the
     * save button; a finishing screen means the save was answered.
     */
    private static void editText(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_update_text)).setText(text);
        screen.findViewById(R.id.title_layout_right_text).performClick();
        waitUntil("saved", screen::isFinishing);
    }

    @Test
    public void nicknameAndSignatureChangeShowOnTheMeTab() {
        ShopTestSupport.login("lin", "lin123456");
        ActivityController<IndexActivity> index = meTab();
        IndexActivity me = index.get();
        Activity account = accountSettings(me);
        account.findViewById(R.id.rl_nike_name).performClick();
        editText(startNext(UpdateNicknameActivity.class), "林大满");
        account.findViewById(R.id.rl_signature).performClick();
        editText(startNext(UpdateSignatureActivity.class), "三个娃的妈妈");

        // Pausing and resuming makes the me tab show the profile again, now with both edits.
        index.pause().resume();
        waitUntil("the new name", () -> "林大满".equals(text(me, R.id.tvPersonMotherName)));
        assertEquals("三个娃的妈妈", text(me, R.id.tvPersonSignature));
    }

    @Test
    public void passwordChangeTakesTheOldOneAndTheNewOneLogsIn() {
        // wu has no phone bound: the settings offer the change by old and new password
        Activity change = passwordChange("wu", "wu123456", UpdatePwdActivity.class);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("wu000000");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("wu654321");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("wu654321");
        // A wrong old password is refused with the server's message and the screen stays open, so
        // its fields are reused below.
        change.findViewById(R.id.tv_password_submit).performClick();
        waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) change.findViewById(R.id.et_old_password)).setText("wu123456");
        change.findViewById(R.id.tv_password_submit).performClick();
        waitUntil("changed", change::isFinishing);
        // After the change the old password is refused and only the new one logs in.
        assertEquals("账号或密码错误", tryLogin("wu", "wu123456"));
        assertEquals("登录成功", tryLogin("wu", "wu654321"));
    }

    @Test
    public void phoneBoundUserChangesThePasswordBySmsCode() {
        // chen has 13800000003 bound: the settings offer the change by a code sent to it
        Activity change = passwordChange("13800000003", "chen123456", PhoneUpdatePwdActivity.class);
        // AccountApi.sentCode reads the code the server recorded for that number; it stays null
        // until the request has arrived.
        change.findViewById(R.id.tv_phone_update_pwd_send_code).performClick();
        waitUntil("the code sent", () -> AccountApi.sentCode("13800000003") != null);
        ((EditText) change.findViewById(R.id.et_phone_update_pwd_code)).setText(AccountApi.sentCode("13800000003"));
        ((EditText) change.findViewById(R.id.et_phone_update_pwd_new)).setText("chen654321");
        ((EditText) change.findViewById(R.id.et_phone_update_pwd_confirm)).setText("chen654321");
        change.findViewById(R.id.tv_phone_update_pwd_submit).performClick();
        waitUntil("changed", change::isFinishing);
        // The new password logs in by phone number, the same name the test logged in with.
        assertEquals("登录成功", tryLogin("13800000003", "chen654321"));
    }

    @Test
    public void avatarIsUploadedAndSavedAndRegionIsSet() throws Exception {
        ShopTestSupport.login("lin", "lin123456");
        Activity account = accountSettings(meTab().get());

        // A 40 by 40 PNG in the app's cache directory serves as the picture a gallery would
        // return.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        account.findViewById(R.id.rl_account_pic).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser starts a pick for result, answered below with the file's URI.
        shadowOf(choose).clickOnItem(1);
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        // receiveResult hands RESULT_OK and the data back to the settings screen as the picker
        // would, which starts the upload.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil("the avatar saved", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved avatar is the path the server gave the upload, not the local file.
        assertTrue(UserInfoManage.getInstance().getUserInfo().avatar.endsWith("/upload/pic1.png"));

        account.findViewById(R.id.rl_place).performClick();
        AreaSelectDialog wheels = (AreaSelectDialog) ShadowDialog.getLatestDialog();
        // Only wheels 0 and 2 are set; the label is asserted right after OK, while the saved
        // profile is awaited because the save goes over the network.
        assertEquals(3, wheels.getViews().size());
        ((WheelView) wheels.getViews().get(0)).setCurrentItem(0);
        ((WheelView) wheels.getViews().get(2)).setCurrentItem(2);
        wheels.findViewById(R.id.area_select_ok).performClick();
        assertEquals("北京市 朝阳区", text(account, R.id.tv_place));
        // The saved profile keeps province and area in their own fields, and the province text
        // differs from the one the label shows.
        waitUntil("the region saved", () -> "朝阳区".equals(UserInfoManage.getInstance().getUserInfo().area));
        assertEquals("北京", UserInfoManage.getInstance().getUserInfo().province);
    }
}
