/*
 * Drives the product page's SKU dialog under Robolectric and checks quantity limits, the cart
 * badge, the cart held on the server and where buy now leads. Each test logs in or stays logged
 * out, opens a product through CommodityTest.open, and opens the dialog with skuDialog. It then
 * taps the dialog's controls and compares what the page shows with what server() reads back for
 * the same session. The static helpers server, tapTag and skuDialog are also used by the other
 * product tests.
 */
package com.dravador.android.app.product;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.SettlementActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CartBuyTest {

    @Before
    public void setUp() {
        // Called before every test, so counts such as the badge and the cart total start from the
        // same server data each time.
        ShopTestSupport.freshServer();
    }

    /** What the server answers to the logged-in user, read the way the app reads it. */
    static String server(String pathAndQuery) throws Exception {
        // Picks the separator for session_id from whether a query is already there: "countCart"
        // becomes "countCart?session_id=…" and "a?x=1" becomes "a?x=1&session_id=…"; the id is the
        // one the last login stored in UserInfoManage.
        String sep = pathAndQuery.contains("?") ? "&" : "?";
        try (InputStream in = new URL("http://ma2.shop.example/" + pathAndQuery + sep + "session_id="
                + UserInfoManage.getInstance().getSessionId()).openStream()) {
            // Reads the whole body as UTF-8; the tests look for JSON fragments in this raw text
            // instead of parsing it.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the latest dialog once it holds the add-to-cart view; button is the page control
     * that opens it, add to cart or buy now, and it is clicked again on every check that fails.
     */
    public static Dialog skuDialog(CommodityActivity a, int button) {
        // the button takes a tap once the price has come, so it is tapped until the sku dialog shows;
        // the latest dialog may still be another one (a loading dialog) until then
        ShopTestSupport.waitUntil("the sku dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts only when it is showing and has the add-to-cart view; in buy-now
            // mode that view is hidden, but findViewById still finds it.
            if (d != null && d.isShowing() && d.findViewById(R.id.commodity_sku_add_car) != null) {
                return true;
            }
            a.findViewById(button).performClick();
            return false;
        });
        // Read again after the wait, because the dialog found inside the lambda cannot be passed
        // out of it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the first child of the tag group, in layout order, whose texts include the given
     * text; if none matches, the test fails and the message lists the texts that were there.
     */
    static void tapTag(Dialog d, int tagView, String text) {
        ViewGroup tags = (ViewGroup) d.findViewById(tagView);
        for (int i = 0; i < tags.getChildCount(); i++) {
            View v = tags.getChildAt(i);
            if (ShopTestSupport.texts(v).contains(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + text + " in " + ShopTestSupport.texts(tags));
    }

    static String num(Dialog d) {
        // The quantity field holds the count as text, so the tests compare it as a string.
        return ((EditText) d.findViewById(R.id.commodity_sku_num)).getText().toString();
    }

    @Test
    public void addToCartPutsTheSkuInTheServersCartAndTheBadgeShowsTheCount() throws Exception {
        ShopTestSupport.login("13800000001", "lin123456");
        CommodityActivity a = CommodityTest.open("1001");
        TextView badge = (TextView) a.findViewById(R.id.ivMessageNum);
        // Waiting for 3 first shows that this user's cart count has loaded; the quantity starts at
        // 1, two plus taps make 3, and 3 + 3 gives the 6 waited for below.
        waitUntil("badge", () -> "3".equals(badge.getText().toString()));

        Dialog d = skuDialog(a, R.id.tv_add_cart);
        d.findViewById(R.id.commodity_sku_plus).performClick();
        d.findViewById(R.id.commodity_sku_plus).performClick();
        assertEquals("3", num(d));
        d.findViewById(R.id.commodity_sku_add_car).performClick();

        waitUntil("badge after adding", () -> "6".equals(badge.getText().toString()));
        // The SKU that was added, goods 20011, must appear in the server's cart list.
        assertTrue(server("getCartDataV2").contains("\"goods_id\":\"20011\""));
        // The first argument is the failure message, so a wrong total prints the whole count
        // answer.
        assertTrue(server("countCart"), server("countCart").contains("\"total\":6"));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void quantityKeepsToTheLimitAndASoldOutSkuCannotBeAdded() throws Exception {
        ShopTestSupport.login("13800000003", "chen123456");
        CommodityActivity a = CommodityTest.open("1001");
        Dialog d = skuDialog(a, R.id.tv_add_cart);
        // Seven taps from 1 would reach 8, but the field stops at 6, the limit here, after five
        // taps; the refused taps leave the limit toast.
        for (int i = 0; i < 7; i++) {
            d.findViewById(R.id.commodity_sku_plus).performClick();
        }
        assertEquals("6", num(d));
        assertEquals("很抱歉！超过限购数", ShadowToast.getTextOfLatestToast());

        // The XL tag selects a SKU the dialog marks as out of stock, so the add tap is refused
        // with the stock toast and the server cart total stays 0.
        tapTag(d, R.id.commodity_sku_colors, "XL码");
        assertTrue(((TextView) d.findViewById(R.id.commodity_sku_chosen)).getText().toString().contains("暂时缺货"));
        d.findViewById(R.id.commodity_sku_add_car).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        d.dismiss();
        // the page turns the add button into the restock reminder for the sold-out SKU
        assertEquals("到货提醒", ((TextView) a.findViewById(R.id.tv_add_cart)).getText().toString());
        assertTrue(server("countCart").contains("\"total\":0"));
    }

    @Test
    public void theServerRefusesMoreThanTheLimitTogetherWithTheCart() throws Exception {
        ShopTestSupport.login("13800000003", "chen123456");
        CommodityActivity a = CommodityTest.open("1001");
        // Each round adds 1 + 3 = 4: the first brings the cart to 4, and the second would make 8,
        // past the limit of 6, so the server refuses it and the total stays 4.
        for (int round = 0; round < 2; round++) {
            Dialog d = skuDialog(a, R.id.tv_add_cart);
            for (int i = 0; i < 3; i++) {
                d.findViewById(R.id.commodity_sku_plus).performClick();
            }
            d.findViewById(R.id.commodity_sku_add_car).performClick();
            // Only the first round waits, so the second dialog is opened after the cart count has
            // become 4.
            if (round == 0) {
                waitUntil("4 in the cart", () -> "4".equals(((TextView) a.findViewById(R.id.ivMessageNum)).getText().toString()));
            }
        }
        waitUntil("refusal", () -> "很抱歉！超过限购数".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server("countCart").contains("\"total\":4"));
    }

    @Test
    public void buyNowLoggedOutOpensLogin() {
        // No login here, so the buy-now tap starts login at once, with no SKU dialog.
        CommodityActivity a = CommodityTest.open("1001");
        a.findViewById(R.id.tv_buy_right_now).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyNowLoggedInOpensSettlementWithTheSkuAndQuantity() {
        ShopTestSupport.login("13800000002", "zhou123456");
        CommodityActivity a = CommodityTest.open("1002");
        Dialog d = skuDialog(a, R.id.tv_buy_right_now);
        // In buy-now mode the dialog hides its add-to-cart button.
        assertEquals(View.GONE, d.findViewById(R.id.commodity_sku_add_car).getVisibility());
        tapTag(d, R.id.commodity_sku_colors, "2段");
        // One plus tap from 1 makes the quantity 2, which settlement receives as rightNowBuyNum.
        d.findViewById(R.id.commodity_sku_plus).performClick();
        d.findViewById(R.id.commodity_sku_buy_now).performClick();

        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda; getNextStartedActivity takes
        // each intent off the queue, so the found intent must be kept.
        waitUntil("settlement", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SettlementActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("20022", next[0].getStringExtra("goods_id"));
        assertEquals("2", next[0].getStringExtra("rightNowBuyNum"));
        assertEquals("flushbuy", next[0].getStringExtra("flushbuy"));
        // The queue is empty after settlement, so buy now started no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
