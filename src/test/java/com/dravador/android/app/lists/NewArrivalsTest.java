/*
 * Robolectric tests of the new-arrivals screen, which loads its goods page by page from the shop
 * server. goods reads the product ids currently in the list's adapter and skips entries without a
 * product bean, and the tests poll it through waitUntil. The first test checks newest-first order,
 * the cart badge from a seeded device cart, and a continent tab switch. The second scrolls until
 * every page has loaded, then checks from the app's log that the first page was requested once and
 * that no good is listed twice.
 */
package com.dravador.android.app.lists;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.bean.XinpinTopJsonBean;
import com.dravador.android.app.ui.XinpinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** New arrivals: newest goods first, by continent tab, with the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class NewArrivalsTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    static List<String> goods(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?>) rv.getAdapter()).getData()) {
            XinpinTopJsonBean b = (XinpinTopJsonBean) o;
            // Adapter entries without a productBean, such as the tab row at the head of the list,
            // are left out, so every size taken from this list counts goods only.
            if (b.productBean != null) {
                out.add(b.productBean.product_id);
            }
        }
        return out;
    }

    @Test
    public void newestGoodsByContinentTabWithCartBadge() {
        // Four items of one SKU should show as the badge value "4".
        HotSaleTest.deviceCart("dev-new", "20011", 4);
        Activity a = Robolectric.buildActivity(XinpinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XinpinActivity.class).putExtra("title", "新品推荐")).setup().get();
        waitUntil("new goods", () -> goods(a).size() >= 10);
        // Only the first five ids are compared, and their order pins the newest-first sorting.
        assertEquals(List.of("1014", "1011", "1009", "1007", "1004"), goods(a).subList(0, 5));
        TextView badge = a.findViewById(R.id.ivMessageNum);
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());

        // the tab row at the head of the list (the screen's own row shows once the list scrolls past it)
        TabLayout tabs = a.findViewById(R.id.recyclerView).findViewById(R.id.tabLayout);
        waitUntil("continent tabs", () -> tabs.getTabCount() == 4);
        assertEquals("大洋洲", tabs.getTabAt(2).getText().toString());
        // the first list's later pages have landed before the tab switch
        int[] seen = {-1, 0};
        waitUntil("the first list settled", () -> {
            int n = goods(a).size();
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            return seen[1] >= 15;
        });
        // The switch happens only after the size has been stable, so the Oceania check is not
        // mixed with late pages of the first list.
        tabs.getTabAt(2).select();
        // Index 2 is the 大洋洲 tab checked above, and its list must hold exactly product 1003.
        waitUntil("oceania", () -> goods(a).equals(List.of("1003")));
    }

    @Test
    public void theFirstPageIsAskedOnceAndEachGoodListedOnce() {
        Activity a = Robolectric.buildActivity(XinpinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XinpinActivity.class).putExtra("title", "新品推荐")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil("every page", () -> {
            // Each poll scrolls 3000 px so the list asks for its next page, and the wait ends once
            // 15 goods are present.
            rv.scrollBy(0, 3000);
            return goods(a).size() >= 15;
        });
        // the app's own log of its requests
        assertEquals(1, ShadowLog.getLogs().stream()
                .filter(l -> l.msg.contains("/getRecommendProductList/") && l.msg.endsWith("/1/10")).count());
        // The set size catches duplicates, and the list size then confirms there are exactly 15
        // entries and no more.
        assertEquals(15, new HashSet<>(goods(a)).size());
        assertEquals(15, goods(a).size());
    }
}
