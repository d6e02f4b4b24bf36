/*
 * Tests two goods lists opened directly by intent extras, using SearchResultTest's start, names,
 * openFilters and tapAndSettle helpers. The brand list is opened for brand 34 and must show that
 * brand's two goods, reverse their order when sorted by price, and offer the country in its filter
 * panel. The category list is opened for category 1 and must show five goods, then narrow to a
 * single product after a brand is chosen in the filter and confirmed.
 */
package com.dravador.android.app.lists;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.search.SearchResultTest.names;
import static com.dravador.android.app.search.SearchResultTest.openFilters;
import static com.dravador.android.app.search.SearchResultTest.start;
import static com.dravador.android.app.search.SearchResultTest.tapAndSettle;
import static com.dravador.android.app.search.SearchTest.tap;
import static com.dravador.android.app.search.SearchTest.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The brand list and the category list with its attribute filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GoodsListTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void brandListShowsThatBrandsGoodsAndSortsThem() {
        // The brand list takes its brand from brand_id, and titleName sets the title.
        Activity a = start(CommonGoodsOneScreeningListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonGoodsOneScreeningListActivity.class).putExtra("brand_id", "34").putExtra("titleName", "雪岭"));
        assertEquals(List.of("雪岭 补水面膜 10片装", "雪岭 气垫BB霜"), names(a));
        // The price sort swaps the two goods, so the BB cream is the cheaper one here.
        tapAndSettle(a, R.id.rlPrice);
        assertEquals(List.of("雪岭 气垫BB霜", "雪岭 补水面膜 10片装"), names(a));

        View panel = openFilters(a).getContentView();
        // The filter panel's options load separately, so the test polls for the country 韩国.
        waitUntil("filter", () -> withText(panel, "韩国") != null);
    }

    @Test
    public void categoryListShowsItsGoodsAndNarrowsByAnAttribute() {
        // The category list takes its category from category_id.
        Activity a = start(CommonGoodsTwoScreeningListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonGoodsTwoScreeningListActivity.class).putExtra("category_id", "1").putExtra("titleName", "母婴用品"));
        assertEquals(List.of("樱田 婴儿纸尿裤", "森乳 婴儿配方奶粉 800g", "樱田 婴儿湿巾 80抽", "樱田 婴儿润肤乳 200ml",
                "樱田 婴儿棉柔巾 100抽"), names(a));
        View panel = openFilters(a).getContentView();
        waitUntil("attributes", () -> withText(panel, "森乳") != null);
        // Choosing 森乳 has no effect until btn_ok confirms the filter.
        tap(panel, "森乳");
        panel.findViewById(R.id.btn_ok).performClick();
        // Only the one 森乳 product in this category remains after the filter.
        waitUntil("by brand", () -> names(a).size() == 1);
        assertEquals("森乳 婴儿配方奶粉 800g", names(a).get(0));
    }
}
