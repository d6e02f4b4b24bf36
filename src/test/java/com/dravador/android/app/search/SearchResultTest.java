/*
 * Tests the older search results screen and holds helpers that other list screen tests can call.
 * Results are read as product names from the adapter's beans. Private fields of the activity,
 * namely the filter data, the popups and the busy flag, are read and set by reflection through
 * their declared names. Each test starts the screen with extras, waits for the first results, then
 * taps sorts, filters and the layout toggle and checks the names that come back.
 */
package com.dravador.android.app.search;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.search.SearchTest.tap;
import static com.dravador.android.app.search.SearchTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.PopupWindow;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.ui.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The older results screen (ad routes and tags start it with a keyword). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchResultTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    public static List<String> names(Activity a) {
        // Every adapter row is cast to TwenSixProductBean, so a row of another type fails the test
        // with a ClassCastException.
        RecyclerView rv = a.findViewById(R.id.rvGoods);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?>) rv.getAdapter()).getData()) {
            out.add(((TwenSixProductBean) o).name);
        }
        return out;
    }

    public static Object field(Activity a, String name) {
        try {
            // getDeclaredField looks only at the activity's own runtime class, not at its
            // superclasses, so the field must be declared there.
            java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(a);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    static void setField(Activity a, String name, Object value) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(a, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the filter popup once its options have arrived (asked for after the first page; till then the tab refuses). */
    public static PopupWindow openFilters(Activity a) {
        waitUntil("filter options", () -> !((List<?>) field(a, "filterData")).isEmpty());
        a.findViewById(R.id.rlShaixuan).performClick();
        return popup(a, "pwShaixuan");
    }

    public static PopupWindow popup(Activity a, String name) {
        return (PopupWindow) field(a, name);
    }

    /** Taps the view and waits until the list request it started has landed (the local answer takes milliseconds). */
    /**
     * Taps the view and waits until the list request it started has landed. The flag is raised first: the request's
     * onStart comes from loopj's thread, so right after the tap it may not have run yet (a busy machine).
     */
    public static void tapAndSettle(Activity a, int id) {
        setField(a, "onGettingData", true);
        a.findViewById(id).performClick();
        // The fixed 600 ms pause lets the request start on its own thread before the flag is
        // polled.
        long until = System.currentTimeMillis() + 600;
        waitUntil("list request", () -> System.currentTimeMillis() > until);
        waitUntil("list answer", () -> !(Boolean) field(a, "onGettingData"));
    }

    public static Activity start(Class<? extends Activity> cls, Intent intent) {
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        waitUntil("results", () -> !names(a).isEmpty());
        return a;
    }

    /** Sort, the filter popup (country, then reset) and the list / grid toggle of a list screen. */
    static void sortFilterAndToggle(Activity a, String country, int countryCount) {
        // all is the unfiltered count, used later to check the reset and the toggle.
        int all = names(a).size();
        // The first price tap puts this product first and the second puts it last, so the two taps
        // flip the order.
        tapAndSettle(a, R.id.rlPrice);
        assertEquals("森乳 婴儿配方奶粉 800g", names(a).get(0));
        tapAndSettle(a, R.id.rlPrice);
        assertEquals("森乳 婴儿配方奶粉 800g", names(a).get(all - 1));
        tapAndSettle(a, R.id.rlSale);
        assertEquals("森乳 婴儿配方奶粉 800g", names(a).get(0));

        // The country is picked, then the ok button applies it and the list shrinks to
        // countryCount.
        PopupWindow filter = openFilters(a);
        assertTrue(filter.isShowing());
        View panel = filter.getContentView();
        // The panel's sections fill in after it opens, so the country text is waited for before
        // the tap.
        waitUntil("filter sections", () -> withText(panel, country) != null);
        tap(panel, country);
        panel.findViewById(R.id.btn_ok).performClick();
        waitUntil("by country", () -> names(a).size() == countryCount);

        // The tab is tapped again and reset is pressed, then the popup is dismissed, and the list
        // returns to all results.
        a.findViewById(R.id.rlShaixuan).performClick();
        panel.findViewById(R.id.btn_reset).performClick();
        filter.dismiss();
        waitUntil("reset", () -> names(a).size() == all);

        RecyclerView rv = a.findViewById(R.id.rvGoods);
        a.findViewById(R.id.iv_switch_list).performClick();
        // Idling applies the layout change before the layout manager is checked; the toggle
        // changes the layout only, so the count stays all.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(all, names(a).size());
    }

    @Test
    public void keywordResultsSortFilterAndToggle() {
        Activity a = start(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity.class).putExtra("key_word", "奶粉"));
        // The keyword gives these two products, in this order.
        assertEquals(List.of("森乳 婴儿配方奶粉 800g", "海岸牧场 全脂成人奶粉 1kg"), names(a));
        assertEquals("奶粉", ((android.widget.TextView) a.findViewById(R.id.tv_search_content)).getText().toString());
        // One of the two products comes from the chosen country.
        sortFilterAndToggle(a, "澳大利亚", 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void newestFromThePopupAndNextPageAtTheEnd() {
        Activity a = start(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity.class).putExtra("key_word", "日本"));
        // On the 400dp screen the first page holds 10 items, and scrolling to the end loads the
        // 11th.
        assertEquals(10, names(a).size());
        a.findViewById(R.id.rlHaveGoods).performClick();
        // The have-goods tab opens the sort popup, where the newest option is then tapped.
        View sorts = popup(a, "popupWindow").getContentView();
        tap(sorts, "最新");
        waitUntil("newest", () -> names(a).get(0).equals("森乳 宝宝磨牙饼干"));
        RecyclerView rv = a.findViewById(R.id.rvGoods);
        rv.scrollBy(0, 10000);
        waitUntil("page 2", () -> names(a).size() == 11);
    }

    @Test
    public void categoryAndCountryExtrasLimitTheFirstSearch() {
        // An empty keyword with category and country extras still searches, and returns only these
        // five products.
        Activity a = start(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity.class).putExtra("key_word", "").putExtra("category_id", "1").putExtra("country_id", "1"));
        assertEquals(List.of("樱田 婴儿纸尿裤", "森乳 婴儿配方奶粉 800g", "樱田 婴儿湿巾 80抽", "樱田 婴儿润肤乳 200ml",
                "樱田 婴儿棉柔巾 100抽"), names(a));
    }
}
