/*
 * Tests OverSeaResultActivity, whose ViewPager holds one CountryTypeFragment per country, each
 * with a RecyclerView of ModuleBean rows. The static helpers chain as follows: open starts the
 * activity for a country, page finds that country's fragment by its country_id argument, list gets
 * the fragment's RecyclerView, rows reads the module types, and products counts the product rows.
 * The helpers return null or an empty list until a page exists, so waitUntil can poll them. The
 * expected counts come from the server's own catalogue, reached by reflection through ShopServer's
 * store, data and products fields. addProducts appends to that same list to force more than one
 * page.
 */
package com.dravador.android.app.home;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.adapter.CountryUnlessBondedAdapter;
import com.dravador.android.app.bean.index.ModuleBean;
import com.dravador.android.app.ui.CountryGoodThingsActivity;
import com.dravador.android.app.ui.CountryTypeFragment;
import com.dravador.android.app.ui.OverSeaResultActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PavilionTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** As the home tab's country tile opens it. */
    static OverSeaResultActivity open(String countryId, String name) {
        // setup() runs the lifecycle through resume, so the pages exist when this returns; the two
        // extras are the country id and the title shown.
        return Robolectric.buildActivity(OverSeaResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OverSeaResultActivity.class)
                        .putExtra("oversea_type", countryId).putExtra("oversea_title", name)).setup().get();
    }

    static CountryTypeFragment page(OverSeaResultActivity a, String countryId) {
        // Scans every attached fragment and matches on the country_id argument, not on position;
        // the result is null when no page for that country exists yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountryTypeFragment && countryId.equals(f.getArguments().getString("country_id"))) {
                return (CountryTypeFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(OverSeaResultActivity a, String countryId) {
        CountryTypeFragment f = page(a, countryId);
        // The result is null while the fragment or its view is missing, so the callers below stay
        // non-throwing during loading.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    static List<String> rows(OverSeaResultActivity a, String countryId) {
        List<String> types = new ArrayList<>();
        RecyclerView rv = list(a, countryId);
        // Each missing piece (list, adapter, data) leaves the list empty, so products reads 0
        // until data arrives.
        if (rv != null && rv.getAdapter() != null && ((CountryUnlessBondedAdapter) rv.getAdapter()).getData() != null) {
            for (ModuleBean mb : ((CountryUnlessBondedAdapter) rv.getAdapter()).getData()) {
                types.add(mb.module_type);
            }
        }
        return types;
    }

    static long products(OverSeaResultActivity a, String countryId) {
        // Counts only rows of type product_module; e.g. [carousel_figure_module, product_module,
        // product_module] gives 2.
        return rows(a, countryId).stream().filter("product_module"::equals).count();
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp") // a tall screen: the sections below the country's hot goods are laid out too
    public void tabsShowEachCountrysSections() throws Exception {
        // Counts are taken from the catalogue before the page opens; the page counts as loaded
        // when its product rows equal this number.
        long japan = onShelf("1");
        long korea = onShelf("2");
        OverSeaResultActivity a = open("1", "日本");
        waitUntil("Japan's goods", () -> products(a, "1") == japan);
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_oversea_countries);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Only the first six rows have a fixed order; product rows follow and vary with the
        // catalogue.
        assertEquals(List.of("carousel_figure_module", "good_things_module", "oversea_category_module",
                "hot_recommended_module", "hot_show_module", "may_like_module"), rows(a, "1").subList(0, 6));
        // Indices 1 to 5 skip the carousel at 0; each section header must carry a non-empty icon.
        for (ModuleBean mb : ((CountryUnlessBondedAdapter) list(a, "1").getAdapter()).getData().subList(1, 6)) {
            assertTrue(mb.module_type + " has its title's icon", mb.module_icon != null && !mb.module_icon.isEmpty());
        }
        List<String> shown = texts(list(a, "1"));
        assertTrue(shown.toString(), shown.containsAll(List.of("好物推荐", "新手妈妈囤货清单", "热门分类", "最热晒图", "猜你喜欢")));

        // the next tab: Korea
        pager.setCurrentItem(1);
        // Switching the pager makes Korea's fragment load its own rows, and the activity title
        // follows the selected country.
        waitUntil("Korea's goods", () -> products(a, "2") == korea);
        assertEquals("韩国", texts(a.findViewById(R.id.title)).get(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void goodThingsMoreListsTheCountrysArticles() {
        OverSeaResultActivity a = open("1", "日本");
        RecyclerView rv = list(a, "1");
        waitUntil("good things", () -> texts(rv).contains("新手妈妈囤货清单"));
        // The child index equals the adapter position only while the list is unscrolled and that
        // row is laid out, which the tall screen provides.
        View row = rv.getChildAt(rows(a, "1").indexOf("good_things_module"));
        row.findViewById(R.id.tv_more).performClick();
        // Robolectric records started activities without launching them, so the intent is taken
        // here and used to build CountryGoodThingsActivity by hand.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CountryGoodThingsActivity g = Robolectric.buildActivity(CountryGoodThingsActivity.class, more).setup().get();
        waitUntil("the country's articles", () -> texts(g.findViewById(R.id.lv_simple_list)).contains("新手妈妈囤货清单"));
        // The one article row shows its title, summary, and like and comment counts, in that
        // order.
        assertEquals(List.of("新手妈妈囤货清单", "从尺码到段数，一篇说清。", "喜欢 1  评论 1"), texts(g.findViewById(R.id.lv_simple_list)));
    }

    /** The stand-in's catalogue. */
    @SuppressWarnings("unchecked")
    static List<Object> catalogue() throws Exception {
        // Walks ShopServer.start() → store → data → products with setAccessible, because none of
        // these fields is public. The list object itself is returned, so additions change what the
        // server serves.
        Field storeField = ShopServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(ShopServer.start());
        Field dataField = store.getClass().getDeclaredField("data");
        dataField.setAccessible(true);
        Object data = dataField.get(store);
        Field productsField = data.getClass().getDeclaredField("products");
        productsField.setAccessible(true);
        return (List<Object>) productsField.get(data);
    }

    /** How many products on the shelf the catalogue holds of the country (the seed is shared by all areas). */
    static long onShelf(String countryId) throws Exception {
        // A product counts only when its country_id equals the argument and its on_shelf flag is
        // true; the fields are looked up on each product's own class.
        long n = 0;
        for (Object p : catalogue()) {
            Field country = p.getClass().getDeclaredField("country_id");
            Field shelf = p.getClass().getDeclaredField("on_shelf");
            country.setAccessible(true);
            shelf.setAccessible(true);
            if (countryId.equals(country.get(p)) && shelf.getBoolean(p)) {
                n++;
            }
        }
        return n;
    }

    /** Adds n more products of the country to the stand-in's catalogue (the test's own seed). */
    static void addProducts(String countryId, int n) throws Exception {
        List<Object> products = catalogue();
        // Gson needs the nested Product class, which is loaded by its binary name with the $
        // separator.
        Class<?> productClass = Class.forName("shopserver.Store$Product");
        for (int i = 0; i < n; i++) {
            // Product ids run from 1900 + i and SKU goods ids from 29000 + i, with sold = i; e.g.
            // i = 0 gives id "1900", goods_id "29000" and the name "樱田 试用装0".
            String json = "{\"id\":\"" + (1900 + i) + "\",\"name\":\"樱田 试用装" + i + "\",\"brand_id\":\"31\","
                    + "\"category_id\":\"5\",\"country_id\":\"" + countryId + "\",\"shop_id\":\"1\",\"image\":\"p_" + (1900 + i)
                    + "\",\"market_price\":\"20.00\",\"sold\":" + i + ",\"skus\":[{\"goods_id\":\"" + (29000 + i)
                    + "\",\"price\":\"15.00\",\"stock\":10}]}";
            products.add(new Gson().fromJson(json, productClass));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfMayLike() throws Exception {
        addProducts("1", 20);
        long all = onShelf("1"); // more than a page of 16, less than two
        assertTrue(all > 16 && all <= 32);
        OverSeaResultActivity a = open("1", "日本");
        // The first request fills one page of 16 product rows.
        waitUntil("the first page", () -> products(a, "1") == 16);
        RecyclerView rv = list(a, "1");
        // Each poll scrolls 5000px toward the end to trigger the next load, and stops once every
        // on-shelf product is listed.
        waitUntil("the second page", () -> {
            rv.scrollBy(0, 5000);
            return products(a, "1") == all;
        });
        // the last page: no more requests
        rv.scrollBy(0, 5000);
        waitUntil("settled", () -> true);
        // Scrolling past the last page must leave the count unchanged.
        assertEquals(all, products(a, "1"));
        // The added products, all named with 樱田, appear among the shown texts.
        assertTrue(texts(rv).toString(), texts(rv).contains("樱田"));
    }
}
