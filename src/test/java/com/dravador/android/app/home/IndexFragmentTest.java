/*
 * Tests the home tab, IndexFragment inside IndexActivity, against a server reset before each test:
 * what it shows from the home answer, the cached answer, pull-to-refresh, the no-network retry
 * view, and which screen each tile, ad, hot good and shortcut opens. startHome sets the static tab
 * tag before building the activity, and homeView and list find the fragment under that same tag.
 * The expected hot count comes from the server's own data, read by reflection (indexSettings and
 * hotSize); the refresh test also edits that data. Country and category tiles are found by the
 * bean each view holds as its tag.
 */
package com.dravador.android.app.home;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.CategoryBean;
import com.dravador.android.app.bean.CountryBean;
import com.dravador.android.app.ui.CategoryBrandActivity;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.ui.OverSeaResultActivity;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.ui.SingleSearchActivity;
import com.dravador.android.app.ui.WaveActivity;
import com.dravador.android.app.ui.IndexFragment;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.TopLunboView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    static IndexActivity startHome() {
        // A static, so it is set on every start; the same tag is the one homeView looks the
        // fragment up by.
        IndexActivity.INDEX_SHOW_TAB_TAG = "fr_tag_index";
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
    }

    static View homeView(IndexActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("fr_tag_index");
        assertTrue(f instanceof IndexFragment);
        return f.getView();
    }

    static ListView list(IndexActivity a) {
        return (ListView) homeView(a).findViewById(R.id.lvDiscovery);
    }

    /** The products of the hot list (the rows after the two headers). */
    static int hotCount(IndexActivity a) {
        ListView lv = list(a);
        // No adapter yet means nothing has loaded, so the count is 0; otherwise the header views
        // are subtracted, so an adapter count of 12 with 2 headers gives 10 hot goods.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    static <T> List<View> tagged(View root, Class<T> type) {
        List<View> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // A view without a tag fails isInstance and is skipped. The walk is depth-first with the
        // parent before its children, so the list follows layout order; the tests rely on this
        // when they read the first tile.
        if (type.isInstance(v.getTag())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void frontPageShowsCountriesCategoriesCarouselAdsAndHotGoods() {
        IndexActivity a = startHome();
        waitUntil("hot goods", () -> hotCount(a) > 0);
        View home = homeView(a);
        List<View> countries = tagged(home.findViewById(R.id.lvDiscovery), CountryBean.class);
        assertEquals(5, countries.size());
        assertEquals("日本", ((CountryBean) countries.get(0).getTag()).counrty_name);
        List<View> categories = tagged(home.findViewById(R.id.lvDiscovery), CategoryBean.class);
        assertEquals(5, categories.size());
        assertEquals("母婴用品", ((CategoryBean) categories.get(0).getTag()).nav_name);
        // Position 0 of the list's adapter is the first header, the carousel, so getView hands
        // back that header view.
        TopLunboView carousel = (TopLunboView) list(a).getAdapter().getView(0, null, list(a));
        // the loop pager adds a copy of the last and of the first ad at its ends
        assertEquals(3 + 2, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sdv_oversea_big_pic_ad_one).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sdv_oversea_big_pic_ad_two).getVisibility());
        assertEquals(hotSize(), hotCount(a));
        // Scrolling to the first row after the headers makes the list lay out hot rows, so that
        // their texts can be read.
        list(a).setSelection(list(a).getHeaderViewsCount());
        waitUntil("hot rows shown", () -> texts(list(a)).contains("森乳 婴儿配方奶粉 800g"));
        assertTrue(texts(list(a)).contains("￥198.00"));
        assertEquals(View.GONE, home.findViewById(R.id.nonet_work_views).getVisibility());
    }

    /** The stand-in store's home settings (data.index), reached by reflection: the store is the server's own. */
    static JsonObject indexSettings() throws Exception {
        // Follows the private fields store, then data, then index on the server that
        // ShopServer.start() returns.
        Field storeField = ShopServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(ShopServer.start());
        Field dataField = store.getClass().getDeclaredField("data");
        dataField.setAccessible(true);
        Object data = dataField.get(store);
        Field indexField = data.getClass().getDeclaredField("index");
        indexField.setAccessible(true);
        // Field.get returns the object the store holds, so changes to it change the store itself.
        return (JsonObject) indexField.get(data);
    }

    /** The hot list's length: the home settings' hot_size, or fewer when fewer goods are on the shelf (seed shared by all areas). */
    static int hotSize() {
        try {
            long shelf = 0;
            // Counts the products whose private on_shelf flag is true in PavilionTest's catalogue.
            for (Object p : PavilionTest.catalogue()) {
                Field onShelf = p.getClass().getDeclaredField("on_shelf");
                onShelf.setAccessible(true);
                shelf += onShelf.getBoolean(p) ? 1 : 0;
            }
            // The smaller of hot_size and the on-shelf count: hot_size 10 with 7 goods on the
            // shelf gives 7. Any reflection failure becomes an assertion failure.
            return (int) Math.min(indexSettings().get("hot_size").getAsInt(), shelf);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // A synthetic drag down: a press at y 100, then ten moves of 80 px each at 20 ms steps,
        // and a release at y 900 at 300 ms, so 800 px in total.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, 100 + i * 80, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 900, 0));
    }

    @Test
    public void answerIsCachedAndShownOnNextStartPullReloads() throws Exception {
        IndexActivity first = startHome();
        int hot = hotSize();
        waitUntil("hot goods", () -> hotCount(first) == hot);

        // the next start, with the server gone: the cached answer shows
        ShopServer.start().stop();
        IndexActivity second = startHome();
        // No wait here: the cached answer has to be on screen as soon as setup returns, with the
        // server stopped.
        assertEquals(hot, hotCount(second));
        assertEquals(5, tagged(list(second), CountryBean.class).size());

        // the server back with fewer hot goods: pulling the list down reloads
        ShopTestSupport.freshServer();
        // The override is made after the restart, so it applies to the server that is now running;
        // the reload below should then show only 3 hot goods.
        indexSettings().addProperty("hot_size", 3);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) homeView(second).findViewById(R.id.swipeLayoutLove);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // Robolectric ends the spinner's view animation without telling the view; the view's own end starts the reload
        View spinner = swipe.getChildAt(1);
        // onAnimationEnd is protected on View, so it is reached by reflection with setAccessible.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        waitUntil("reloaded hot goods", () -> hotCount(second) == 3);
        waitUntil("refresh ends", () -> !swipe.isRefreshing());
    }

    @Test
    public void noNetworkShowsRetryViewAndTapReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShopServer.start().stop();
        IndexActivity a = startHome();
        View retry = homeView(a).findViewById(R.id.nonet_work_views);
        waitUntil("retry view", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, hotCount(a));
        assertTrue(texts(retry).contains("网络不给力"));

        shadowOf(cm).setActiveNetworkInfo(online);
        ShopTestSupport.freshServer();
        retry.performClick();
        waitUntil("hot goods after retry", () -> hotCount(a) == hotSize());
        assertEquals(View.GONE, retry.getVisibility());
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void tilesHotGoodAndSearchOpenTheirScreens() {
        IndexActivity a = startHome();
        waitUntil("hot goods", () -> hotCount(a) == hotSize());
        // Clears any starts left from setup, so each nextStarted below reads the launch of its own
        // tap.
        shadowOf(app).clearNextStartedActivities();
        List<View> countries = tagged(list(a), CountryBean.class);
        countries.get(0).performClick();
        Intent pavilion = nextStarted(app);
        assertEquals(OverSeaResultActivity.class.getName(), target(pavilion));
        // The first country tile opens its pavilion with type "1" and the country's name as the
        // title.
        assertEquals("1", pavilion.getStringExtra("oversea_type"));
        assertEquals("日本", pavilion.getStringExtra("oversea_title"));
        // the brand hall tile (type "0")
        countries.get(4).performClick();
        assertEquals(CategoryBrandActivity.class.getName(), target(nextStarted(app)));

        tagged(list(a), CategoryBean.class).get(1).performClick();
        Intent category = nextStarted(app);
        assertEquals(CommonGoodsTwoScreeningListActivity.class.getName(), target(category));
        // The second category tile carries the category id, the title and a position id.
        assertEquals("2", category.getStringExtra("category_id"));
        assertEquals("美妆护肤", category.getStringExtra("titleName"));
        assertEquals("2", category.getStringExtra("position_id"));

        // the middle ads: the "quanqiu_bottom" brand ad
        list(a).findViewById(R.id.sdv_oversea_big_pic_ad_one).performClick();
        Intent brand = nextStarted(app);
        assertEquals(CommonGoodsOneScreeningListActivity.class.getName(), target(brand));
        assertEquals("34", brand.getStringExtra("brand_id"));

        ListView lv = list(a);
        lv.setSelection(lv.getHeaderViewsCount());
        waitUntil("hot rows shown", () -> texts(lv).contains("森乳 婴儿配方奶粉 800g"));
        View row = null;
        // Only attached rows are scanned; if several rows match, the last one is tapped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains("森乳 婴儿配方奶粉 800g")) {
                row = lv.getChildAt(i);
            }
        }
        row.performClick();
        Intent good = nextStarted(app);
        assertEquals(CommodityActivity.class.getName(), target(good));
        assertEquals("1002", good.getStringExtra("product_id"));

        homeView(a).findViewById(R.id.tvSearchContent).performClick();
        assertEquals(SingleSearchActivity.class.getName(), target(nextStarted(app)));
    }

    @Test
    public void shortcutsAskForLoginThenOpenTheirScreens() {
        IndexActivity a = startHome();
        int[] ids = {R.id.ll_oversea_waving, R.id.ll_oversea_sign_in, R.id.ll_oversea_freight};
        // While logged out, each of the three shortcuts starts the login screen.
        for (int id : ids) {
            list(a).findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), target(nextStarted(app)));
        }
        ShopTestSupport.login("13800000001", "lin123456");
        // The shortcuts are tried again only once the user's profile has loaded, not just after
        // the login call.
        waitUntil("the profile", () -> UserInfoManage.getInstance().getUserInfo() != null);
        // Drops the three login intents before checking the logged-in taps.
        shadowOf(app).clearNextStartedActivities();
        list(a).findViewById(R.id.ll_oversea_waving).performClick();
        assertEquals(WaveActivity.class.getName(), target(nextStarted(app)));
        list(a).findViewById(R.id.ll_oversea_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), target(nextStarted(app)));
        list(a).findViewById(R.id.ll_oversea_freight).performClick();
        Intent logistics = nextStarted(app);
        assertEquals(OrderActivity.class.getName(), target(logistics));
        // The freight shortcut opens the orders screen with isLogistics set to true.
        assertTrue(logistics.getBooleanExtra("isLogistics", false));
    }
}
