/*
 * Drives the cart fragment through Robolectric against a fresh test server and checks both what
 * the screen shows and what CheckoutApi then holds. Each test opens the cart tab once its total
 * reads 178.00. It then clicks views found by line text or id and waits for the screen to settle
 * before asserting on the server cart. That cart is a map keyed by line id, with values such as
 * "2" or "2,checked". setUp resets the server and logs in before every test, so each test starts
 * from the same two-line cart.
 */
package com.dravador.android.app.cart;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.cart.CartTestSupport.click;
import static com.dravador.android.app.cart.CartTestSupport.line;
import static com.dravador.android.app.cart.CartTestSupport.openCartTab;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.CheckoutApi;

/** The cart tab. lin's cart: 2 x 雪岭 补水面膜 (bonded, ticked), 1 x 海岸牧场 奶粉 (direct mail, not ticked). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShoppingCarTest {

    /**
     * Exact names matched by line() and by contains() on shown(). From the totals below, the mask
     * costs 89.00 each and the milk 159.00, so two masks give 2 x 89 = 178.
     */
    private static final String MASK = "雪岭 补水面膜 10片装";
    private static final String MILK = "海岸牧场 全脂成人奶粉 1kg";

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456"); // lin: the login screen takes a mobile number
    }

    /**
     * Scoped to the settlement bar because each cart line also has a view with id btnDeleteGoods,
     * and the first test clicks the milk line's one. Without the scope, findViewById could return
     * a line's button instead of the batch one.
     */
    private static View batchDelete(Fragment cart) {
        return cart.getView().findViewById(R.id.tvGoSettlement_lay).findViewById(R.id.btnDeleteGoods);
    }

    /**
     * Every text in the fragment's view tree, so contains() needs a whole exact string such as a
     * full total.
     */
    private static List<String> shown(Fragment cart) {
        return texts(cart.getView());
    }

    @Test
    public void cartTabGroupsByShopTicksChangesCountAndDeletesBySwipe() {
        // The starting total counts only the two ticked masks: 2 x 89 = 178.00. The milk is left
        // out because it is not ticked.
        Fragment cart = openCartTab("总计:￥178.00");
        List<String> texts = shown(cart);
        assertTrue(texts.toString(), texts.contains("保税仓发货负责发货") && texts.contains("海外直邮负责发货"));
        assertTrue(texts.contains(MASK) && texts.contains(MILK) && texts.contains("去结算(2)"));

        line(cart, MILK).findViewById(R.id.imavSelect).performClick();
        // Ticking the milk adds 159.00, so 178 + 159 = 337. On the server its count stays 1 and
        // ",checked" is added.
        waitUntil("the milk ticked", () -> shown(cart).contains("总计:￥337.00"));
        assertEquals("1,checked", CheckoutApi.cart("lin").get("20031"));

        line(cart, MASK).findViewById(R.id.btnPlus).performClick();
        // A third mask gives 3 x 89 + 159 = 426, and the server count follows to 3.
        waitUntil("three masks", () -> shown(cart).contains("总计:￥426.00"));
        assertEquals("3,checked", CheckoutApi.cart("lin").get("20041"));

        // Deleting a single line asks first, and only the dialog's ok button sends the removal.
        line(cart, MILK).findViewById(R.id.btnDeleteGoods).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_views_ok).performClick();
        waitUntil("the milk deleted", () -> !shown(cart).contains(MILK));
        // Only the mask line remains on the server, and the total drops back to 3 x 89 = 267.
        assertEquals(List.of("20041"), List.copyOf(CheckoutApi.cart("lin").keySet()));
        assertTrue(shown(cart).contains("总计:￥267.00"));
    }

    @Test
    public void countsStayWithinLimitsAndStock() {
        Fragment cart = openCartTab("总计:￥178.00");
        // minus at 2 -> 1, then minus at 1 is refused
        line(cart, MASK).findViewById(R.id.btnMinus).performClick();
        waitUntil("one mask", () -> shown(cart).contains("总计:￥89.00"));
        line(cart, MASK).findViewById(R.id.btnMinus).performClick();
        // This refusal happens on the screen at once, so the toast is read without waiting, and
        // the count stays at 1.
        assertEquals("很抱歉！小于最小购买数", ShadowToast.getTextOfLatestToast());

        // typed 11 is brought back to max_buy 10 by the dialog, and sent
        ((android.widget.TextView) line(cart, MASK).findViewById(R.id.etNum)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_num_edit)).setText("11");
        dialog.findViewById(R.id.change_num_ok).performClick();
        // 10 x 89 = 890, and the server gets the clamped 10, not the typed 11.
        waitUntil("ten masks", () -> shown(cart).contains("总计:￥890.00"));
        assertEquals("10,checked", CheckoutApi.cart("lin").get("20041"));

        // plus over max_buy is refused on the screen; over the stock the server refuses
        line(cart, MASK).findViewById(R.id.btnPlus).performClick();
        assertEquals("很抱歉！大于最大购买数", ShadowToast.getTextOfLatestToast());
        // The milk's stock is cut to 1 on the server, which is already its count, so the next plus
        // would exceed it.
        CheckoutApi.setStock("20031", 1);
        line(cart, MILK).findViewById(R.id.btnPlus).performClick();
        // This refusal comes back from the server, so the test waits for the toast instead of
        // reading it at once.
        waitUntil("the refusal", () -> "该商品库存不足！".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the server nor the shown count moves to 2. The milk was never ticked in this
        // test, so its value has no ",checked".
        assertEquals("1", CheckoutApi.cart("lin").get("20031"));
        assertEquals("1", ((android.widget.TextView) line(cart, MILK).findViewById(R.id.etNum)).getText().toString());
    }

    @Test
    public void shopAndAllTicksFollowTheServer() {
        Fragment cart = openCartTab("总计:￥178.00");
        CheckBox all = cart.getView().findViewById(R.id.chbAll);
        // The all box ticks both lines on the server: 178 + 159 = 337.
        all.performClick();
        waitUntil("all ticked", () -> shown(cart).contains("总计:￥337.00"));
        assertEquals(Map.of("20041", "2,checked", "20031", "1,checked"), CheckoutApi.cart("lin"));

        all.performClick();
        // Unticking everything keeps the counts but drops every ",checked", and the total then
        // reads 0 with no decimals.
        waitUntil("none ticked", () -> shown(cart).contains("总计:￥0"));
        assertEquals(Map.of("20041", "2", "20031", "1"), CheckoutApi.cart("lin"));

        // the shop box of the direct-mail shop ticks its lines only
        View milkShop = (View) line(cart, MILK).getParent().getParent().getParent();
        ((View) milkShop.getParent()).findViewById(R.id.all_goods).performClick();
        // The milk's shop box is reached by going three parents up from the milk line, then one
        // more. The total of 159.00 alone shows that the mask line stayed unticked.
        waitUntil("the shop ticked", () -> shown(cart).contains("总计:￥159.00"));
        assertEquals("1,checked", CheckoutApi.cart("lin").get("20031"));
        assertEquals("2", CheckoutApi.cart("lin").get("20041"));
    }

    @Test
    public void editModeDeletesSeveralAfterConfirmAndMovesToWishList() {
        Fragment cart = openCartTab("总计:￥178.00");
        click(cart.getView(), "编辑");
        // Idling the main looper lets the switch into edit mode finish before the line is ticked.
        shadowOf(getMainLooper()).idle();
        line(cart, MASK).findViewById(R.id.imavSelect).performClick();
        click(cart.getView(), "移到心愿单");
        waitUntil("moved", () -> !shown(cart).contains(MASK));
        // Moving to the wish list takes the mask out of the cart and leaves "1004" as the user's
        // only wish-list entry.
        assertEquals(java.util.Set.of("1004"), CheckoutApi.loves("lin"));

        batchDelete(cart).performClick();
        // With nothing ticked, batch delete stops at a toast and opens no dialog.
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
        // This ticks the one line left, the milk.
        cart.getView().findViewById(R.id.chbAll).performClick();
        batchDelete(cart).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_views_cancel).performClick();
        // Cancel leaves the cart as it was, so the button is pressed again to get a fresh dialog.
        assertEquals(1, CheckoutApi.cart("lin").size());
        batchDelete(cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_views_ok).performClick();
        // When the last line goes, the empty-cart message replaces the list.
        waitUntil("the empty cart", () -> shown(cart).contains("购物车还空着呢，去挑选商品吧"));
        assertTrue(CheckoutApi.cart("lin").isEmpty());
    }

    @Test
    public void giftOfTheShopActivityIsChosenOnceItsAmountIsReached() {
        Fragment cart = openCartTab("总计:￥178.00");
        // 178.00 is past the shop activity's 150.00 threshold, so the gift can be taken.
        assertTrue(shown(cart).toString(), shown(cart).contains("已满150.00元，可领取赠品"));
        click(cart.getView(), "| 领取赠品");
        Dialog gifts = ShadowDialog.getLatestDialog();
        LinearLayout list = gifts.findViewById(R.id.choose_gift_list);
        // Each gift row is a LinearLayout whose first child is its CheckBox. Only the first gift
        // is enabled for choosing.
        CheckBox shampoo = (CheckBox) ((LinearLayout) list.getChildAt(0)).getChildAt(0);
        CheckBox biscuits = (CheckBox) ((LinearLayout) list.getChildAt(1)).getChildAt(0);
        assertTrue(shampoo.isEnabled() && !biscuits.isEnabled());
        shampoo.performClick();
        gifts.findViewById(R.id.choose_gift_ok).performClick();
        // After a choice, the link changes to the change-gift text and the chosen gift appears in
        // the cart.
        waitUntil("the gift chosen", () -> shown(cart).contains("| 更换赠品"));
        assertTrue(shown(cart).contains("樱田 无硅油洗发水 500ml"));

        // below the amount the gift is only shown
        line(cart, MASK).findViewById(R.id.btnMinus).performClick();
        // One mask is 89.00, so 150 - 89 = 61 more is needed, and the link only lets the gift be
        // viewed.
        waitUntil("one mask", () -> shown(cart).contains("再买61.00元可领取赠品"));
        assertTrue(shown(cart).contains("| 查看赠品"));
    }
}
