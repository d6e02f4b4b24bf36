package com.dravador.android.app;

import static android.os.Looper.getMainLooper;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dravador.android.app.ui.GuideActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    private Intent nextStarted() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowApp.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchSyncsConfigThenGuideThenIndex() {
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        waitUntil("config and hot words", () -> !sp.getString("config_user_domain", "").isEmpty()
                && !sp.getString("config_hot_keyword", "").isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.vpGuidePager);
        pager.setCurrentItem(1);
        long t = SystemClock.uptimeMillis();
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 500, 0));
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
