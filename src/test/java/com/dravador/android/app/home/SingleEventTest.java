/*
 * Checks that an event ad opens SingleEventActivity and that its product list can be re-sorted.
 * DynamicIndexEventUtil.click is called from a bare host activity, and the intent it starts is
 * used to build the event screen. productNames reads the list's data rows directly from the
 * adapter. The test waits for three products, checks the title and description, and then taps the
 * sales and price sorts to check the resulting orders.
 */
package com.dravador.android.app.home;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.LuoboBean;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.utils.DynamicIndexEventUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleEventTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    static List<String> productNames(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_simple_list);
        List<String> names = new ArrayList<>();
        // The adapter count includes headers and footers, so only positions between them are read.
        // E.g. 1 header, 3 products and 1 footer give a count of 5, and positions 1 to 3 are read.
        // Each item is a Gson JsonObject with a name field.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            names.add(String.valueOf(((com.google.gson.JsonObject) lv.getAdapter().getItem(i)).get("name").getAsString()));
        }
        return names;
    }

    @Test
    public void anEventAdOpensTheEventWithItsProductsSortable() {
        // A bare activity is enough to call click from; its shadow records the activity that the
        // click starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LuoboBean ad = new LuoboBean();
        ad.ad_type = "event";
        ad.activity_id = "601";
        ad.event_id = "602";
        // An ad of type event carries both an activity id and an event id, and the started intent
        // is expected to open the event screen.
        DynamicIndexEventUtil.click(host, ad, "1001", "首页");
        Intent opened = shadowOf(host).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(SingleEventActivity.class, opened).setup().get();
        waitUntil("the event's products", () -> productNames(a).size() == 3);
        assertEquals("母婴特卖周", texts(a.findViewById(R.id.title)).get(0));
        // The description view is found through the list's root view, so it only has to be
        // somewhere in the same window.
        assertEquals("纸尿裤、奶粉和宝宝零食，一周特价", ((android.widget.TextView) a.findViewById(R.id.lv_simple_list)
                .getRootView().findViewById(R.id.tv_event_desc)).getText().toString());
        // sorted by sales, best first
        a.getWindow().getDecorView().findViewById(R.id.tv_event_sort_sale).performClick();
        // After the sales sort, the order puts the best seller first.
        waitUntil("by sales", () -> productNames(a).equals(List.of("森乳 婴儿配方奶粉 800g", "樱田 婴儿纸尿裤", "森乳 儿童高钙饼干")));
        // by price, lowest first
        a.getWindow().getDecorView().findViewById(R.id.tv_event_sort_price).performClick();
        // After the price sort, the cheapest product comes first, which is the exact reverse of
        // the sales order here.
        waitUntil("by price", () -> productNames(a).equals(List.of("森乳 儿童高钙饼干", "樱田 婴儿纸尿裤", "森乳 婴儿配方奶粉 800g")));
    }
}
