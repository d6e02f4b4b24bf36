/*
 * Robolectric test of the promotion list screen, opened for one activity of a logged-in user's
 * cart. cartOf walks the server's store data by reflection to each user with the given uid and
 * renders their cart lines as "goods_id xnum", comma separated. The test opens the screen with the
 * activity id and tip text as extras and waits for its goods. It then taps add-to-cart on one row,
 * confirms in the SKU dialog, and polls both the server cart and the tip text.
 */
package com.dravador.android.app.lists;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.search.SearchTest.tap;
import static com.dravador.android.app.search.SearchTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.PindanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The promotion list a cart group's activity opens: its goods, one added through the SKU dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PindanTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** Lines of the user's cart on the server, as "goods_id x num". */
    static String cartOf(String uid) throws ReflectiveOperationException {
        // start() supplies the running server, and the store, its data and its users list are
        // private fields read one after another.
        Object server = shopserver.ShopServer.start();
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field data = store.getClass().getDeclaredField("data");
        data.setAccessible(true);
        Object d = data.get(store);
        Field users = d.getClass().getDeclaredField("users");
        users.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        // Every user is scanned, and the lines of each user whose uid matches are appended. An
        // unknown uid returns an empty string.
        for (Object u : (List<?>) users.get(d)) {
            Field id = u.getClass().getDeclaredField("uid");
            id.setAccessible(true);
            if (uid.equals(id.get(u))) {
                Field cart = u.getClass().getDeclaredField("cart");
                cart.setAccessible(true);
                for (Object l : (List<?>) cart.get(u)) {
                    Field g = l.getClass().getDeclaredField("goods_id");
                    Field n = l.getClass().getDeclaredField("num");
                    g.setAccessible(true);
                    n.setAccessible(true);
                    // The comma goes before every line except the first, so a single line of goods
                    // 20021 with 1 item reads "20021 x1".
                    sb.append(sb.length() > 0 ? "," : "").append(g.get(l)).append(" x").append(n.get(l));
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void activityGoodsAndAddOneToCart() throws Exception {
        ShopTestSupport.login("13800000002", "zhou123456");
        // as the cart's activity arrow opens it: the activity, its tips and the group's ticked goods
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PindanActivity.class)
                .putExtra("activity_id", "61").putExtra("activity_d", "再买150.00元可领取赠品")
                .putExtra("shopping_car_ids", "");
        Activity a = Robolectric.buildActivity(PindanActivity.class, intent).setup().get();
        View list = a.findViewById(R.id.recyclerView);
        waitUntil("the activity's goods", () -> withText(list, "森乳 婴儿配方奶粉 800g") != null);
        assertNotNull(withText(list, "保税仓满150元送赠品"));
        assertNotNull(withText(list, "再买150.00元可领取赠品"));
        assertNotNull(withText(list, "樱田 婴儿纸尿裤"));

        // The add button is searched within the title's parent, so the button tapped is the milk
        // powder row's own.
        View milk = withText(list, "森乳 婴儿配方奶粉 800g");
        tap((View) milk.getParent(), "加入购物车");
        // The SKU sheet is the latest dialog shown, and its decor view holds the spec 1段 and the
        // purchase limit 限购4件.
        Dialog d = ShadowDialog.getLatestDialog();
        View sheet = d.getWindow().getDecorView();
        assertNotNull(withText(sheet, "1段"));
        assertNotNull(withText(sheet, "限购4件"));
        tap(sheet, "确定");

        // The server cart is polled because the add request finishes asynchronously after the
        // confirm tap.
        waitUntil("the cart holds it", () -> {
            try {
                return cartOf("502").equals("20021 x1");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The tip text is expected to change from needing 150.00 more to the threshold being
        // reached once the item is in the cart.
        waitUntil("the tips text updates", () -> withText(list, "已满150.00元，可领取赠品") != null);
        // By this point the SKU dialog must have closed.
        assertEquals(false, d.isShowing());
    }
}
