/*
 * Exercises the settings screen and the pages it opens, each test against a freshly reset server.
 * The tests cover binding a phone by SMS code, logging out, clearing the image cache, choosing
 * do-not-disturb hours, the about and help pages taken from server config, and downloading a
 * recommended app. Tests that need a login reach settings as a user does, through the me tab's
 * settings icon via settingsOf, then follow each launched screen with startNext. Results are
 * checked on the server through AccountApi, in the bbgz preferences read through SPManagement, and
 * in what the screens show.
 */
package com.dravador.android.app.account;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.account.LoginTest.meTab;
import static com.dravador.android.app.account.LoginTest.startNext;
import static com.dravador.android.app.account.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.SplashActivity;
import com.dravador.android.app.ui.BoundPhoneActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.HelpActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.RecommendApksActivity;
import com.dravador.android.app.ui.SelectPushTimeActivity;
import com.dravador.android.app.ui.SettingActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CheckPushUtils;
import com.elrono.android.sdk.utils.SPManagement;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.AccountApi;

/** Binding a phone, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The Robolectric application, used for cache directories, started activities and system
     * services.
     */
    private Application app;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static Activity settingsOf(IndexActivity me) {
        // Each call builds a new SettingActivity from what the click launched, so calling again
        // after binding shows the screen reading the bound number afresh.
        me.findViewById(R.id.ivSetting).performClick();
        return startNext(SettingActivity.class);
    }

    @Test
    public void phoneIsBoundAndShownMaskedInSettings() {
        // A user with no bound phone, so settings start from the unbound label.
        ShopTestSupport.login("wu", "wu123456");
        IndexActivity me = meTab().get();
        Activity settings = settingsOf(me);
        assertEquals("未绑定", text(settings, R.id.tvBind));
        settings.findViewById(R.id.rl_setting_bindPhone).performClick();
        Activity bind = startNext(BoundPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.telephone_num)).setText("13900000005");
        // As in registration, the code is read back from the server once sent, and binding is done
        // when the bind screen finishes.
        bind.findViewById(R.id.iv_send_code).performClick();
        waitUntil("the code sent", () -> AccountApi.sentCode("13900000005") != null);
        ((EditText) bind.findViewById(R.id.et_code_num)).setText(AccountApi.sentCode("13900000005"));
        bind.findViewById(R.id.tv_check_phone).performClick();
        waitUntil("bound", bind::isFinishing);

        assertEquals("13900000005", AccountApi.mobileOf("wu"));
        // The bound number is kept both on the server and locally under the_bind_mobile in the
        // bbgz preferences.
        assertEquals("13900000005", SPManagement.getSPUtilInstance("bbgz").getString("the_bind_mobile", ""));
        settings = settingsOf(me);
        // Shown masked with the first three and last four digits kept, so 13900000005 becomes
        // 139****0005, and the row is disabled once bound.
        assertEquals("139****0005", text(settings, R.id.tvBind));
        assertFalse(settings.findViewById(R.id.rl_setting_bindPhone).isEnabled());
    }

    @Test
    public void logoutLogsOutEverywhereAndTheMeTabShowsLoggedOut() {
        ShopTestSupport.login("lin", "lin123456");
        ActivityController<IndexActivity> index = meTab();
        IndexActivity me = index.get();
        // Waits for the profile to be shown before logging out, so the later visibility checks
        // prove a change rather than a screen never filled.
        waitUntil("the user shown", () -> "林小满".equals(text(me, R.id.tvPersonMotherName)));
        // Set to false first so the assertion after logout shows that the logout itself raised the
        // cart-refresh flag.
        BBGZApplication.shoppingCarRefresh = false;
        Activity settings = settingsOf(me);
        settings.findViewById(R.id.btnExitAccount).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManage.getInstance().isLogin());
        assertTrue(BBGZApplication.shoppingCarRefresh);

        // The me tab updates its login area on resume, so it is cycled to show the logged-out
        // layout.
        index.pause().resume();
        assertEquals(View.VISIBLE, me.findViewById(R.id.rlLoginArea).getVisibility());
        assertEquals(View.INVISIBLE, me.findViewById(R.id.rlPerson).getVisibility());
    }

    @Test
    public void imageCacheIsClearedWithItsSizeShownBeforeAndAfter() throws Exception {
        // A 1536-byte file is 1.5 KB, which puts the shown size in the KB range rather than bytes.
        File cached = new File(app.getCacheDir(), "images/picture.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1536]);
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The expected label comes from the activity's own readableFileSize over both the internal
        // and external cache directories, so it matches whatever else the platform keeps there.
        assertEquals(SettingActivity.readableFileSize(sizeOf(app.getCacheDir()) + sizeOf(app.getExternalCacheDir())),
                text(settings, R.id.tvCache));
        assertTrue(text(settings, R.id.tvCache).endsWith("KB"));
        settings.findViewById(R.id.setting_clean_cache).performClick();
        // After cleaning, the label reads 0, the file is gone and a toast confirms the clean.
        assertEquals("0", text(settings, R.id.tvCache));
        assertFalse(cached.exists());
        assertEquals("已经清理", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sums the lengths of the regular files under f by recursing into directories; a null
     * directory counts as 0, and a plain file, whose listFiles is null, ends the recursion.
     */
    private static long sizeOf(File f) {
        if (f == null) {
            return 0;
        }
        long n = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                n += sizeOf(c);
            }
        }
        return n;
    }

    @Test
    public void doNotDisturbHoursAreChosen() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvGetTime).performClick();
        Activity hours = startNext(SelectPushTimeActivity.class);
        ((CheckBox) hours.findViewById(R.id.cb_push_time_enable)).setChecked(true);
        ((Spinner) hours.findViewById(R.id.sp_push_time_start)).setSelection(0);
        ((Spinner) hours.findViewById(R.id.sp_push_time_end)).setSelection(23);
        // Saving stores the chosen hours as strings, spinner position 0 as 00:00 and position 23
        // as 23:00, and closes the screen.
        hours.findViewById(R.id.tv_push_time_save).performClick();
        assertTrue(hours.isFinishing());
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        assertEquals("00:00", sp.getString("no_disturb_start", ""));
        assertEquals("23:00", sp.getString("no_disturb_end", ""));
        // checkReceivePush is expected to be true exactly when the current hour is before 23, that
        // is inside the chosen 00:00 to 23:00 window, and false in the last hour of the day.
        assertEquals(new org.joda.time.LocalTime().getHourOfDay() < 23, CheckPushUtils.checkReceivePush());
    }

    @Test
    public void aboutAndHelpOpenTheConfiguredPages() {
        // The splash screen, started as from the launcher, fetches the server config, and the wait
        // lasts until config_about is stored in preferences.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        waitUntil("the config", () -> !sp.getString("config_about", "").isEmpty());
        // Drops whatever the splash started, so the getNextStartedActivity calls below return only
        // what settings and help launch.
        shadowOf(app).clearNextStartedActivities();

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvAboutUs).performClick();
        // About opens H5ShowActivity with the about page URL from that config as its infoUrl
        // extra.
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ShowActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://3g.mall.example/h5/about", about.getStringExtra("infoUrl"));

        settings.findViewById(R.id.tvHelpCenter).performClick();
        Activity help = startNext(HelpActivity.class);
        // The questions tile of the help center opens H5ShowActivity with the common-questions
        // title and the question page URL.
        help.findViewById(R.id.vQuestionsBg).performClick();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ShowActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("常见问题", question.getStringExtra("title"));
        assertEquals("http://3g.mall.example/h5/question", question.getStringExtra("infoUrl"));
    }

    @Test
    public void recommendedAppsAreListedAndOneIsDownloadedWithProgress() {
        // the phone's shared storage is there (a host fact Robolectric leaves "removed")
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The recommend entry in settings is expected visible only after these online parameters
        // arrive, so the wait comes before settings is built.
        OnlineConfigAgent.getInstance().updateOnlineConfig(app);
        waitUntil("the online parameters",
                () -> "1".equals(OnlineConfigAgent.getInstance().getConfigParams(app, "is_show_app_recommend")));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_recommend_apk).getVisibility());
        settings.findViewById(R.id.tv_recommend_apk).performClick();
        Activity apps = startNext(RecommendApksActivity.class);
        RecyclerView list = (RecyclerView) apps.findViewById(R.id.rv_recommend_apk);
        // The list loads asynchronously, and the fixtures offer a single recommended app.
        waitUntil("the list", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so it is given
        // an explicit 1080 by 1920 size before getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("宝宝日记", text(apps, R.id.tv_recommend_apk_name));
        row.performClick();
        // Tapping the row asks for confirmation, and accepting it starts the download with one
        // notification posted.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_views_ok).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // Waits for any toast about the download, then checks that it reports success rather than
        // failure.
        waitUntil("downloaded", () -> ShadowToast.getTextOfLatestToast().startsWith("下载"));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // Once downloaded, the app asks to open the file as an APK through a view intent, and the
        // size check shows real content was written at that path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 40000);
    }
}
