/*
 * Drives the app's start under Robolectric against a freshly seeded shop server: the splash stores
 * the synced config in the "bbgz" preferences and then starts the guide on a first launch, the
 * stored start ad or IndexActivity on later ones, and checks a stored login with the server. Many
 * tests call launchOnce first, so that the config is already stored when the later splash is
 * built. Started screens are read one at a time from the shadow application's queue through
 * nextStarted, which polls with waitUntil because each start follows network answers and posted
 * delays. The last tests check that IndexActivity's tabs show the server's data and that the
 * static INDEX_SHOW_TAB_TAG picks the tab when a new intent arrives.
 */
package com.dravador.android.app;

import static android.os.Looper.getMainLooper;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dravador.android.app.search.SearchTest;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.GuideActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        // The returned server is not kept: what matters is that it runs with a store seeded again,
        // so logins, sessions and edits of the test before do not carry into this one.
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Has the same action and category as a launch from the home screen, aimed explicitly at
     * SplashActivity.
     */
    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
     * one-element array rather than asking twice; if nothing is started, waitUntil fails after
     * about ten seconds.
     */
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
        // The config is written off the main thread; both keys must be non-empty before the clock
        // is moved on, or the splash's delayed step could run before the answers have landed.
        waitUntil("config and hot words", () -> !sp.getString("config_user_domain", "").isEmpty()
                && !sp.getString("config_hot_keyword", "").isEmpty());
        // Runs everything posted for the next two seconds of looper time, which covers the
        // splash's delayed start of the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // The guide is built from the very intent the splash sent, so it sees the same extras as
        // it would on a device.
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.vpGuidePager);
        // With page 1 current, the leftward drag below leads on to IndexActivity, and the
        // assertion that follows checks that the first move alone starts it.
        pager.setCurrentItem(1);
        long t = SystemClock.uptimeMillis();
        // Every event shares down time t; the drag goes from x 600 to 300 and then on to 0, all at
        // y 500.
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the rest of the same swipe opens nothing more
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 500, 0));
        // The later move and the ACTION_UP belong to the same gesture, and the null shows that one
        // swipe starts IndexActivity only once.
        guideActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 0, 500, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A launch that has been through the guide once and synced the config (which stores the start ad). */
    private void launchOnce() {
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        // the config is written off the main thread; the start ad is among its last keys
        waitUntil("config", () -> !sp.getString("config_start_ad", "").isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A GuideActivity start shows this was the first launch; the guide itself is never built.
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsTheStoredAdAndATapOpensIndex() {
        launchOnce();
        // A second launch on the same install finds config_start_ad stored and shows the ad.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        // The empty loop drains what the earlier launches started, so the list below holds only
        // what the tap starts.
        while (shadowApp.getNextStartedActivity() != null) {
            // what the first launch started
        }
        splash.findViewById(R.id.imavBg).performClick();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Every queued start is collected, because the tap starts two screens and the test does
        // not depend on their order.
        for (Intent i = shadowApp.getNextStartedActivity(); i != null; i = shadowApp.getNextStartedActivity()) {
            started.add(i.getComponent().getClassName());
        }
        // the main screen, then the ad's own target (a product)
        assertTrue(started.toString(), started.contains(IndexActivity.class.getName()));
        assertTrue(started.toString(), started.contains(com.dravador.android.app.ui.CommodityActivity.class.getName()));
        // Leaving the ad also finishes the splash, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithoutAdGoesStraightToIndex() {
        launchOnce();
        // Blanking the stored ad sends the splash down the path without an ad.
        SPManagement.getSPUtilInstance("bbgz").putString("config_start_ad", "");
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // 1100 ms of looper time covers the splash's delay before it starts IndexActivity on its
        // own.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothing() {
        launchOnce();
        SPManagement.getSPUtilInstance("bbgz").putString("config_start_ad", "");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Destroying at 500 ms, before the delay is up, and then running another 1100 ms shows
        // that the pending start is dropped when the splash goes away.
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void autoLoginKeepsAKnownSessionAndDropsAStaleOne() {
        // Logging in stores a session that the splash's auto-login reads on the next launch.
        ShopTestSupport.login("13800000001", "lin123456");
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        waitUntil("the profile of the stored login", () -> UserInfoManage.getInstance().getUserInfo() != null);
        assertTrue(UserInfoManage.getInstance().isLogin());
        // The uid comes from the profile the server returns for the stored login.
        assertEquals("501", UserInfoManage.getInstance().getUserInfo().uid);

        // A reseeded store no longer knows the session kept by the app, so the next launch must
        // end with no one logged in.
        ShopTestSupport.freshServer();
        Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        waitUntil("the stale login dropped", () -> !UserInfoManage.getInstance().isLogin());
    }

    private static boolean shows(android.app.Activity a, String text) {
        // Matches by substring over visible text views only, so hidden views and empty texts never
        // match.
        return ShopTestSupport.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    private static void tapTab(IndexActivity index, int position) {
        // The children of ll_content act as the tab buttons, counted from 0 for home.
        android.view.ViewGroup tabs = (android.view.ViewGroup) index.findViewById(R.id.ll_content);
        tabs.getChildAt(position).performClick();
    }

    /**
     * The tall screen lets the lists lay out enough rows that the searched items get views and so
     * appear among the visible texts.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void eachTabShowsItsFragmentWithTheServersData() {
        // The cart and me tabs only show data for a logged-in user.
        ShopTestSupport.login("13800000001", "lin123456");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(app, IndexActivity.class)).setup().get();
        waitUntil("the home tab's hot goods", () -> shows(index, "森乳 婴儿配方奶粉 800g"));
        tapTab(index, 2);
        waitUntil("the square's posts", () -> shows(index, "宝宝第一次自己吃饭"));
        tapTab(index, 3);
        waitUntil("the cart's lines", () -> shows(index, "雪岭 补水面膜 10片装"));
        tapTab(index, 4);
        waitUntil("the me tab's user", () -> shows(index, "林小满"));
    }

    @Test
    public void theCategoryTabShowsTheNavigationAndASubCategoryOpensItsList() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(app, IndexActivity.class)).setup().get();
        tapTab(index, 1);
        // Waits for both levels of the navigation: a first-level name on screen and the
        // second-level row in lvLevel2 that is tapped next.
        waitUntil("the navigation", () -> shows(index, "个人护理")
                && SearchTest.withText(index.findViewById(R.id.lvLevel2), "纸尿裤") != null);
        SearchTest.tap(index.findViewById(R.id.lvLevel2), "纸尿裤");
        // The category id sent to the goods list comes from the server's navigation data for that
        // row.
        assertEquals("12", SearchTest.nextStarted(CommonGoodsTwoScreeningListActivity.class).getStringExtra("category_id"));
    }

    @Test
    public void aCallerPicksTheTabThroughIndexShowTabTag() {
        org.robolectric.android.controller.ActivityController<IndexActivity> controller =
                Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup();
        IndexActivity index = controller.get();
        // the caller's start of the running single-task screen
        IndexActivity.INDEX_SHOW_TAB_TAG = "showOrder";
        controller.pause().newIntent(new Intent(app, IndexActivity.class)).resume();
        waitUntil("the square tab", () -> index.getSupportFragmentManager().findFragmentByTag("showOrder") != null
                && index.getSupportFragmentManager().findFragmentByTag("showOrder").isVisible());
        // Switching to the chosen tab hides the home fragment rather than leaving both shown.
        assertFalse(index.getSupportFragmentManager().findFragmentByTag("fr_tag_index").isVisible());
    }
}
