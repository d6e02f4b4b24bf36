/*
 * Follows the cart's settle button through SettlementActivity to the cashier or the zero-pay
 * screen, against a checkout server reset before each test. Each test logs in, opens the cart tab
 * once it shows the expected total, and settles. The checkout's sub-screens for invoice, gift
 * card, coupon, address and id card are opened from its rows, and their answers are handed back
 * with receiveResult, since Robolectric does not run the started activity for the test. Effects on
 * the server are read through CheckoutApi: the orders with their amount, lines, coupon, card, bill
 * and address, the cart left behind, and stock.
 */
package com.dravador.android.app.cart;

import static android.os.Looper.getMainLooper;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.cart.CartTestSupport.click;
import static com.dravador.android.app.cart.CartTestSupport.line;
import static com.dravador.android.app.cart.CartTestSupport.nextStarted;
import static com.dravador.android.app.cart.CartTestSupport.openCartTab;
import static com.dravador.android.app.cart.CartTestSupport.settleFromCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.orders.OrderDetailTest;
import com.dravador.android.app.product.CartBuyTest;
import com.dravador.android.app.ui.AddInvoiceActivity;
import com.dravador.android.app.ui.AddressManagerActivity;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.GiftsActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.NormalChoosePayActivity;
import com.dravador.android.app.ui.OrderDetailActivity;
import com.dravador.android.app.ui.PayZeroActivity;
import com.dravador.android.app.ui.SettlementActivity;
import com.dravador.android.app.ui.VoucherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.CheckoutApi;

/**
 * Settling the cart and the checkout. lin's cart: 2 x 雪岭 补水面膜 (bonded warehouse, ticked) and
 * 1 x 海岸牧场 奶粉 (direct mail from abroad, not ticked); lin has a default address and an id card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CheckoutTest {

    /**
     * Label of the unticked milk line, used to find and tick it in the cart.
     */
    private static final String MILK = "海岸牧场 全脂成人奶粉 1kg";

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private static void loginLin() {
        ShopTestSupport.login("13800000001", "lin123456"); // lin: the login screen takes a mobile number
    }

    /**
     * All text in the window joined into one string, for contains checks and readable failure
     * messages.
     */
    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void settleLoggedOutGoesToLoginOneShopToCheckoutSeveralShopsChooseFirst() {
        // Logged out, the cart is empty and settling starts LoginActivity instead of the checkout.
        Fragment cart = openCartTab("购物车还空着呢，去挑选商品吧");
        cart.getView().findViewById(R.id.tvGoSettlement).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginLin();
        cart = openCartTab("总计:￥178.00");
        // Only the bonded-warehouse shop is ticked, so the checkout opens directly, showing 199.18
        // due against the cart's 178.00.
        SettlementActivity one = settleFromCart(cart);
        assertTrue(shown(one), shown(one).contains("应付总额:￥199.18") && shown(one).contains("保税仓发货"));

        Fragment both = openCartTab("总计:￥178.00");
        // Ticking the milk adds its 159.00, giving 178.00 + 159.00 = 337.00.
        line(both, MILK).findViewById(R.id.imavSelect).performClick();
        waitUntil("both shops ticked", () -> texts(both.getView()).contains("总计:￥337.00"));
        // Goods from two warehouses are settled apart, so the button opens a dialog listing each
        // shop with its item count.
        both.getView().findViewById(R.id.tvGoSettlement).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(texts(choose.getWindow().getDecorView()).containsAll(
                List.of("不同仓库的商品需分开结算，请选择", "保税仓发货（共2件）", "海外直邮（共1件）")));
        ((RadioGroup) choose.findViewById(R.id.choose_settlement_shops)).check(2);
        choose.findViewById(R.id.choose_settlement_go).performClick();
        Intent checkout = nextStarted();
        assertEquals("3", checkout.getStringExtra("flushbuy"));
        SettlementActivity direct = Robolectric.buildActivity(SettlementActivity.class, checkout).setup().get();
        assertTrue(shown(direct), shown(direct).contains("应付总额:￥177.92") && shown(direct).contains("海外直邮"));
    }

    @Test
    public void settlingOneOfTwoShopsInTheSameCountrySendsOnlyItsGoods() {
        loginLin();
        // 樱田 婴儿湿巾 (the domestic shop) joins the cart from its product page
        CommodityActivity wipes = Robolectric.buildActivity(CommodityActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CommodityActivity.class).putExtra("product_id", "1009")).setup().get();
        waitUntil("the product", () -> ((TextView) wipes.findViewById(R.id.tv_commodity_name)).length() > 0);
        CartBuyTest.skuDialog(wipes, R.id.tv_add_cart).findViewById(R.id.commodity_sku_add_car).performClick();
        // Waits until the server cart holds the wipes' sku 20091.
        waitUntil("added", () -> CheckoutApi.cart("lin").containsKey("20091"));

        // 207.00 is the masks' 178.00 plus the wipes' 29.00, and settling opens the shop chooser
        // again.
        openCartTab("总计:￥207.00").getView().findViewById(R.id.tvGoSettlement).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(texts(choose.getWindow().getDecorView()).contains("国内发货（共1件）"));
        ((RadioGroup) choose.findViewById(R.id.choose_settlement_shops)).check(2);
        choose.findViewById(R.id.choose_settlement_go).performClick();
        SettlementActivity checkout = Robolectric.buildActivity(SettlementActivity.class, nextStarted()).setup().get();
        // Only the chosen shop's goods reach the checkout, and the masks of the other shop are
        // left out.
        assertTrue(shown(checkout), shown(checkout).contains("樱田 婴儿湿巾 80抽") && shown(checkout).contains("应付总额:￥39.00"));
        assertFalse(shown(checkout), shown(checkout).contains("雪岭 补水面膜 10片装"));
    }

    @Test
    public void anOrderPlacedAtCheckoutIsInMyOrdersAndCanBeCancelled() {
        loginLin();
        settleFromCart(openCartTab("总计:￥178.00")).findViewById(R.id.btnSubmit).performClick();
        // The cashier intent carries the new order as an OrderSuccess parcelable, whose order_sn
        // finds it among my orders.
        String sn = ((OrderSuccess) nextStarted().getParcelableExtra("order_detail")).order_sn;
        // my orders, all of them, as the me tab opens it; a single order is cancelled from its detail
        OrderDetailActivity detail = OrderDetailTest.openDetail(null, sn);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("待付款", "雪岭 补水面膜 10片装")));
        // Cancelling from the detail is checked twice: the server order reaches status 7, and the
        // detail reloads to show it cancelled.
        detail.findViewById(R.id.order_cancle).performClick();
        waitUntil("cancelled", () -> "7".equals(CheckoutApi.orders("lin").get(0).get("status")));
        waitUntil("the detail follows", () -> texts(detail.getWindow().getDecorView()).contains("已取消"));
    }

    @Test
    public void checkoutSubmitCreatesTheOrderOnTheServerAndOpensTheCashier() {
        loginLin();
        SettlementActivity checkout = settleFromCart(openCartTab("总计:￥178.00"));
        // The default address is filled in before anything is chosen.
        assertTrue(shown(checkout), shown(checkout).contains("林小满") && shown(checkout).contains("上海上海市浦东新区世纪大道100号"));

        checkout.findViewById(R.id.btnSubmit).performClick();
        Intent cashier = nextStarted();
        assertEquals(NormalChoosePayActivity.class.getName(), cashier.getComponent().getClassName());
        OrderSuccess os = cashier.getParcelableExtra("order_detail");
        List<Map<String, Object>> orders = CheckoutApi.orders("lin");
        assertEquals(1, orders.size());
        assertEquals(os.order_sn, orders.get(0).get("order_sn"));
        // The server order holds only the ticked masks, sku 20041 twice, at the amount due; the
        // cart keeps just the unticked milk, sku 20031 with quantity 1.
        assertEquals("199.18", orders.get(0).get("amount"));
        assertEquals("1", orders.get(0).get("status")); // waiting to be paid
        assertEquals(List.of("20041x2"), orders.get(0).get("lines"));
        assertEquals(Map.of("20031", "1"), CheckoutApi.cart("lin"));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void couponGiftCardAndInvoiceAreRetotalledByTheServerAndNothingDueOpensPayZero() {
        loginLin();
        SettlementActivity checkout = settleFromCart(openCartTab("总计:￥178.00"));
        checkout.findViewById(R.id.vInvoice).performClick();
        Intent invoiceIntent = nextStarted();
        Activity invoice = Robolectric.buildActivity(AddInvoiceActivity.class, invoiceIntent).setup().get();
        invoice.findViewById(R.id.rb_invoice_personal).performClick();
        invoice.findViewById(R.id.tv_invoice_submit).performClick();
        // The invoice screen's result is handed to the checkout, which then shows the personal
        // invoice.
        shadowOf(checkout).receiveResult(invoiceIntent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertTrue(shown(checkout).contains("个人"));

        checkout.findViewById(R.id.vGifts).performClick();
        Intent giftIntent = nextStarted();
        Activity gifts = Robolectric.buildActivity(GiftsActivity.class, giftIntent).setup().get();
        ((EditText) gifts.findViewById(R.id.et_input_code)).setText("GC2024");
        ((EditText) gifts.findViewById(R.id.et_input_code_password)).setText("000000");
        // A wrong card number and password is refused with a toast and the screen stays open; the
        // right pair closes it with the card as its result.
        gifts.findViewById(R.id.tv_input_code_submit).performClick();
        waitUntil("the refusal", () -> "礼品卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) gifts.findViewById(R.id.et_input_code)).setText("GC500");
        ((EditText) gifts.findViewById(R.id.et_input_code_password)).setText("654321");
        gifts.findViewById(R.id.tv_input_code_submit).performClick();
        waitUntil("the card checked", gifts::isFinishing);
        shadowOf(checkout).receiveResult(giftIntent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        // The card covers the whole 199.18, so once the server retotals, the amount due drops to
        // 0.00.
        waitUntil("the total with the card", () -> shown(checkout).contains("应付总额:￥0.00"));
        assertTrue(shown(checkout).contains("已抵用￥199.18"));

        // With nothing due, submitting opens PayZeroActivity instead of the cashier, and the order
        // records amount 0.00, card gc2 and the personal bill.
        checkout.findViewById(R.id.btnSubmit).performClick();
        Intent done = nextStarted();
        assertEquals(PayZeroActivity.class.getName(), done.getComponent().getClassName());
        Map<String, Object> order = CheckoutApi.orders("lin").get(0);
        assertEquals("0.00", order.get("amount"));
        assertEquals("gc2", order.get("gift_card_id"));
        assertEquals("个人", order.get("bill"));
        Activity zero = Robolectric.buildActivity(PayZeroActivity.class, done).setup().get();
        assertTrue(shown(zero), shown(zero).contains("订单金额：￥0.00"));
    }

    @Test
    public void aCouponTheGoodsReachLowersTheTotal() {
        loginLin();
        Fragment cart = openCartTab("总计:￥178.00");
        // Plus adds a third mask, giving 3 x 89.00 = 267.00, which reaches the 199 the coupon
        // needs.
        line(cart, "雪岭 补水面膜 10片装").findViewById(R.id.btnPlus).performClick();
        waitUntil("three masks", () -> texts(cart.getView()).contains("总计:￥267.00"));
        SettlementActivity checkout = settleFromCart(cart);
        checkout.findViewById(R.id.vVoucher).performClick();
        Intent voucherIntent = nextStarted();
        assertEquals(VoucherActivity.class.getName(), voucherIntent.getComponent().getClassName());
        // what VoucherActivity hands back for coupon c1 (满199减20)
        shadowOf(checkout).receiveResult(voucherIntent, Activity.RESULT_OK,
                new Intent().putExtra("voucherId", "c1").putExtra("voucherPrice", "20.00"));
        // The server retotals with the coupon to 278.77 due, and the submitted order keeps c1 as
        // its coupon.
        waitUntil("the total with the coupon", () -> shown(checkout).contains("应付总额:￥278.77"));
        checkout.findViewById(R.id.btnSubmit).performClick();
        nextStarted();
        assertEquals("c1", CheckoutApi.orders("lin").get(0).get("coupon_id"));
    }

    @Test
    public void theCouponsOfferedLeaveOutOverdueOnesAndShowTheirDates() {
        loginLin();
        SettlementActivity checkout = settleFromCart(openCartTab("总计:￥178.00"));
        // c3 (满59减5) ran out in January 2024; c1 (满199减20) needs goods of 199
        assertTrue(shown(checkout), shown(checkout).contains("0张可用"));
        checkout.findViewById(R.id.vVoucher).performClick();
        VoucherActivity coupons = Robolectric.buildActivity(VoucherActivity.class, nextStarted()).setup().get();
        // The coupon screen lists one unusable coupon with its validity range and a reason
        // section, while the overdue one is left out entirely.
        waitUntil("the coupons", () -> shown(coupons).contains("不可使用(1)"));
        assertTrue(shown(coupons), texts(coupons.getWindow().getDecorView())
                .containsAll(List.of("满199减20", " 由 2024-04-01 \n至 2099-12-31", "不可用原因")));
        assertFalse(shown(coupons), shown(coupons).contains("满59减5"));
    }

    @Test
    public void addressIsChosenOrAddedThroughTheAddressScreen() {
        loginLin();
        SettlementActivity checkout = settleFromCart(openCartTab("总计:￥178.00"));
        checkout.findViewById(R.id.rl_address_out_lay).performClick();
        Intent pick = nextStarted();
        // The checkout passes the current address id so the address screen knows which one is in
        // use.
        assertEquals("addr501", pick.getStringExtra("addressId"));
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
        waitUntil("the list", () -> shown(addresses).contains("世纪大道100号") || shown(addresses).contains("✔ [默认] 林小满"));
        // Adding opens the address form on the same screen.
        click(addresses.getWindow().getDecorView(), "新增收货地址");
        ((EditText) addresses.findViewById(R.id.et_address_consignee)).setText("林大满");
        ((EditText) addresses.findViewById(R.id.et_address_mobile)).setText("13900000009");
        ((EditText) addresses.findViewById(R.id.et_address_detail)).setText("天河路1号");
        ((android.widget.Spinner) addresses.findViewById(R.id.sp_address_province)).setSelection(2);
        // Runs the work the province selection posted before the form is saved.
        shadowOf(getMainLooper()).idle();
        addresses.findViewById(R.id.tv_address_save).performClick();
        waitUntil("the new address listed", () -> addresses.findViewById(R.id.sv_address_form).getVisibility() != android.view.View.VISIBLE
                && shown(addresses).contains("林大满"));
        ListView list = addresses.findViewById(R.id.lv_address);
        // The new address is second in the list, and picking it sets RESULT_ADDRESS with the
        // address as result, which is then handed to the checkout.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(AddressManagerActivity.RESULT_ADDRESS, shadowOf(addresses).getResultCode());
        shadowOf(checkout).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shown(checkout), shown(checkout).contains("林大满") && shown(checkout).contains("广东广州市天河区天河路1号"));

        checkout.findViewById(R.id.btnSubmit).performClick();
        nextStarted();
        // The order refers to the newly chosen address rather than addr501.
        assertFalse("addr501".equals(CheckoutApi.orders("lin").get(0).get("address_id")));
    }

    @Test
    public void goodsFromAbroadNeedTheConsigneesIdCard() {
        loginLin();
        Fragment cart = openCartTab("总计:￥178.00");
        // Select all ticks both shops, so the total is 337.00 and settling opens the shop chooser.
        cart.getView().findViewById(R.id.chbAll).performClick();
        waitUntil("all ticked", () -> texts(cart.getView()).contains("总计:￥337.00"));
        cart.getView().findViewById(R.id.tvGoSettlement).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ((RadioGroup) choose.findViewById(R.id.choose_settlement_shops)).check(2);
        choose.findViewById(R.id.choose_settlement_go).performClick();
        SettlementActivity checkout = Robolectric.buildActivity(SettlementActivity.class, nextStarted()).setup().get();
        // The direct-mail checkout shows the consignee with the id card number masked.
        assertTrue(shown(checkout), shown(checkout).contains("林小满 3101151990*******2"));

        // the id card screen hands back "no card": the order is refused before any request
        checkout.findViewById(R.id.vChooseidCard).performClick();
        Intent idCards = nextStarted();
        assertEquals("id601", idCards.getStringExtra("idcardId"));
        shadowOf(checkout).receiveResult(idCards, Activity.RESULT_OK, new Intent().putExtra("idcardId", "-1"));
        checkout.findViewById(R.id.btnSubmit).performClick();
        // The refusal comes straight away without a wait, and the server has no order.
        assertEquals("海外订单，需要上传身份证信息", ShadowToast.getTextOfLatestToast());
        assertTrue(CheckoutApi.orders("lin").isEmpty());
    }

    @Test
    public void goodsSoldOutMeanwhileShowTheDialogBackToTheCart() {
        loginLin();
        SettlementActivity checkout = settleFromCart(openCartTab("总计:￥178.00"));
        // The masks' stock drops to 1 after the checkout opened, below the 2 being ordered, so the
        // submit is refused.
        CheckoutApi.setStock("20041", 1);
        // Set to false first so the assertion below shows that accepting the dialog raised the
        // cart-refresh flag.
        BBGZApplication.shoppingCarRefresh = false;
        checkout.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有无货商品，请您返回到购物车查看"));
        // Accepting closes the checkout, and no order is created.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_views_ok).performClick();
        assertTrue(checkout.isFinishing() && BBGZApplication.shoppingCarRefresh);
        assertTrue(CheckoutApi.orders("lin").isEmpty());
    }
}
