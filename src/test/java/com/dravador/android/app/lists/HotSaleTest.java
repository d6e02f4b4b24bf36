/*
 * Robolectric tests of the hot-sale ranking screen, run against the shop server after freshServer
 * before each test. deviceCart writes cart lines for a device id straight into the server's store
 * by reflection, so the screen's cart badge has data without any add-to-cart request. The test
 * then opens the activity and waits for the list to fill. It checks the three top cards and the
 * badge, switches category tab, and taps a row to see which product id the detail screen receives.
 */
package com.dravador.android.app.lists;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.search.SearchTest.nextStarted;
import static com.dravador.android.app.search.SearchTest.tap;
import static com.dravador.android.app.search.SearchTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.RexiaoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hot-sale ranking: category tabs, the top three as cards, the rest as rows, the cart badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HotSaleTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** Puts lines (SKU, count, ...) into this device's cart on the server (no add call is served here). */
    static void deviceCart(String deviceId, Object... skuAndCount) {
        // The same id is written to the "bbgz" preferences and used below as the key of the
        // server's cart map, so the seeded cart belongs to that device id.
        com.elrono.android.sdk.utils.SPManagement.getSPUtilInstance("bbgz").putString("device_id", deviceId);
        try {
            // start() is used only to reach the running server instance, whose private store field
            // is then read by reflection.
            Object server = shopserver.ShopServer.start();
            java.lang.reflect.Field storeField = server.getClass().getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            java.lang.reflect.Field carts = store.getClass().getDeclaredField("deviceCarts");
            carts.setAccessible(true);
            // Store$Line has a (String, int) constructor, so counts must be passed as Integer
            // values. Any other type makes newInstance throw, and that failure surfaces as an
            // AssertionError below.
            java.lang.reflect.Constructor<?> line = Class.forName("shopserver.Store$Line").getDeclaredConstructor(String.class, int.class);
            line.setAccessible(true);
            java.util.List<Object> lines = new java.util.ArrayList<>();
            // Arguments are read in pairs, and the i + 1 bound drops an odd trailing SKU that has
            // no count. For ("20041", 2, "20031", 1) this builds two lines holding 3 items in all.
            for (int i = 0; i + 1 < skuAndCount.length; i += 2) {
                lines.add(line.newInstance(skuAndCount[i], skuAndCount[i + 1]));
            }
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> map = (java.util.Map<String, Object>) carts.get(store);
            // put replaces any cart the device already had rather than adding to it.
            map.put(deviceId, lines);
        } catch (ReflectiveOperationException e) {
            // A missing field, class or constructor fails the test instead of letting it run with
            // an empty cart.
            throw new AssertionError(e);
        }
    }

    @Test
    public void rankingByCategoryWithTopThreeAndCartBadge() {
        // Two lines of 2 and 1 items lead to the badge value "3" asserted below, which is the
        // total quantity rather than the number of lines.
        deviceCart("dev-hot", "20041", 2, "20031", 1);
        Activity a = Robolectric.buildActivity(RexiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RexiaoActivity.class)).setup().get();
        View list = a.findViewById(R.id.recyclerView);
        // The ranking arrives asynchronously, so the test waits until the TOP3 label is drawn
        // before reading any cards.
        waitUntil("top three", () -> withText(list, "TOP3") != null);
        // Climbs two parents from the TOP1 label to its card, so the next check proves the milk
        // powder is in the first card and not just somewhere in the list.
        View first = withText(list, "TOP1").getParent() instanceof View ? (View) withText(list, "TOP1").getParent().getParent() : null;
        assertNotNull(withText(first, "森乳 婴儿配方奶粉 800g"));
        assertNotNull(withText(list, "樱田 婴儿湿巾 80抽"));
        assertNotNull(withText(list, "樱田 婴儿润肤乳 200ml"));
        TextView badge = a.findViewById(R.id.ivMessageNum);
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());

        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // Five category tabs are expected. Index 1 loads the beauty list, which replaces the first
        // one, as the absence of the milk powder confirms.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(1).select();
        waitUntil("beauty ranking", () -> withText(list, "雪岭 补水面膜 10片装") != null);
        assertNull(withText(list, "森乳 婴儿配方奶粉 800g"));
        tap(list, "雪岭 补水面膜 10片装");
        // Tapping the mask row must start the product screen with product_id 1004.
        assertEquals("1004", nextStarted(CommodityActivity.class).getStringExtra("product_id"));
    }
}
