/*
 * Checks the cashier that opens after a checkout is submitted: its countdown, total and channel
 * list, what each channel launches and records on the server, the expired-order dialog, and the
 * refusal for an order already paid. setUp runs the whole route each time: a reset server, a
 * login, and an order placed from the cart through SettlementActivity. It keeps the cashier's
 * launching intent so a test can reopen the cashier with other extras. choose taps a channel row
 * and drains the main looper so the selection is applied before the pay button is clicked.
 */
package com.dravador.android.app.cart;

import static android.os.Looper.getMainLooper;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.cart.CartTestSupport.nextStarted;
import static com.dravador.android.app.cart.CartTestSupport.openCartTab;
import static com.dravador.android.app.cart.CartTestSupport.settleFromCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.NormalChoosePayActivity;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.CheckoutApi;

/** The cashier of a new order (2 x 雪岭 补水面膜, ￥199.18) as the checkout opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CashierTest {

    private Activity cashier;
    /**
     * Kept so a test can copy it and change only the extras the cashier is opened with.
     */
    private Intent cashierIntent;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456"); // lin: the login screen takes a mobile number
        SPManagement.getSPUtilInstance("bbgz").putString("can_pay", "600");
        // Submitting the checkout creates the order on the server and starts the cashier, whose
        // intent is captured on the next line.
        settleFromCart(openCartTab("总计:￥178.00")).findViewById(R.id.btnSubmit).performClick();
        cashierIntent = nextStarted();
        cashier = Robolectric.buildActivity(NormalChoosePayActivity.class, cashierIntent).setup().get();
    }

    private String shown() {
        return texts(cashier.getWindow().getDecorView()).toString();
    }

    /** Taps the row of a pay channel. */
    private void choose(String channel) {
        // Climbs from the channel's label to the direct child of the pay list, because the row is
        // clicked rather than its text.
        android.view.View row = CartTestSupport.find(cashier.findViewById(R.id.rv_pay_list), channel);
        while (row.getParent() != cashier.findViewById(R.id.rv_pay_list)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        // Runs the work the selection posted, so the pay button sees the chosen channel.
        shadowOf(getMainLooper()).idle();
    }

    private Map<String, Object> order() {
        // setUp places exactly one order for this user, so index 0 is that order.
        return CheckoutApi.orders("lin").get(0);
    }

    @Test
    public void eachOfferedChannelStartsItsPaymentWhichStaysUnpaid() {
        // The countdown allows for the seconds spent in setUp, reading 10:00 or 09:5x left, beside
        // the order total.
        assertTrue(shown(), shown().matches(".*剩余 00:(10:00|09:5\\d) 请尽快付款.*") && shown().contains("￥199.18"));
        assertTrue(shown(), texts(cashier.findViewById(R.id.rv_pay_list)).equals(List.of("支付宝", "微信支付", "银联支付", "花呗分期")));

        // With no choice made, the first listed channel pays, and its cashier page opens in
        // H5ShowActivity with the order number in the URL.
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        Intent alipay = nextStarted();
        assertEquals(H5ShowActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("https://pay.shoppay.example/cashier?channel=alipay&order_sn=" + order().get("order_sn"),
                alipay.getStringExtra(H5ShowActivity.Extra_Info_Url));

        choose("银联支付");
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        assertTrue(nextStarted().getStringExtra(H5ShowActivity.Extra_Info_Url).contains("channel=upmp"));

        choose("花呗分期");
        shadowOf(getMainLooper()).idle();
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        assertTrue(nextStarted().getStringExtra(H5ShowActivity.Extra_Info_Url).contains("channel=huabei"));

        // This channel launches nothing here: with its client not installed the screen only
        // toasts, so no pay request is recorded for it.
        choose("微信支付");
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // pay_requests lists the channels in the order they were asked for, three of the four, and
        // the order remains unpaid.
        assertEquals(List.of("alipay", "upmp", "huabei"), order().get("pay_requests"));
        assertEquals("1", order().get("status")); // still waiting to be paid
        assertTrue(shown(), shown().contains("请尽快付款"));
        assertFalse(shown().contains("支付成功"));
    }

    @Test
    public void afterThePayTimeTheCancelledDialogShows() {
        // as the order list opens the cashier of an order placed 601 s ago
        cashier = Robolectric.buildActivity(NormalChoosePayActivity.class, new Intent(cashierIntent)
                .putExtra("come_type", NormalChoosePayActivity.TypeOther)
                .putExtra("orderCreateTime", System.currentTimeMillis() - 601_000)).setup().get();
        assertTrue(shown(), shown().contains("订单支付时间结束，订单已取消。"));
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单支付时间结束，订单已取消。"));
        // The pay button only repeats the message in a dialog, and no pay request reaches the
        // server; accepting it closes the cashier.
        assertTrue(((List<?>) order().get("pay_requests")).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_views_ok).performClick();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void thePayServerRefusesAPaidOrder() {
        // Marked paid on the server after the cashier opened, so only the pay request finds out,
        // and the refusal arrives as a toast.
        CheckoutApi.markPaid((String) order().get("order_sn"));
        cashier.findViewById(R.id.tvGoSettlement).performClick();
        waitUntil("the refusal", () -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
    }
}
