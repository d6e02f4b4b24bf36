/*
 * Tests my orders (OrderActivity) against a fresh fake server, opened with the status extra the me
 * tab uses. The helpers read the list the way it is drawn: rowsAdapter unwraps a header adapter,
 * rows, row and anyRowHas render each row with getView and read its texts, and button and find
 * search within one row. confirmDialog clicks OK in the latest dialog, and scrollEnd fires the
 * list's scroll-end listener to load the next page. OrderDetailTest imports these helpers. The
 * tests check tab contents and counts, merged unpaid groups, paging, the row actions and their
 * effect on the server, server refusals, the pay timeout and the cashier intents.
 */
package com.dravador.android.app.orders;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.ui.NormalChoosePayActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.view.ScrollEndListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** My orders (OrderActivity) as the me tab opens it: tabs, paging and the actions on an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** The me tab's buttons put myorder_status "1".."4"; "我的订单" puts none (all). */
    static OrderActivity openOrders(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // Without the extra the activity lists all orders, as the all-orders entry opens it.
        if (status != null) {
            intent.putExtra("myorder_status", status);
        }
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    static ListAdapter rowsAdapter(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.myorder_lv)).getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
        // Unwrapping keeps counts and positions to order rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Each row of the list as drawn, as its texts. */
    static List<List<String>> rows(Activity a) {
        ListView lv = a.findViewById(R.id.myorder_lv);
        ListAdapter adapter = rowsAdapter(a);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row from the adapter's current data
            // each time, whether or not that row is on screen.
            out.add(texts(adapter.getView(i, null, lv)));
        }
        return out;
    }

    static View row(Activity a, String orderSn) {
        ListView lv = a.findViewById(R.id.myorder_lv);
        ListAdapter adapter = rowsAdapter(a);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, lv);
            // Matches the full order-number label, so a merged group row is found by any of its
            // orders' numbers.
            if (texts(v).contains("订单号：" + orderSn)) {
                return v;
            }
        }
        // The failure message lists every row's texts so the missing order can be traced.
        throw new AssertionError("no row of " + orderSn + " in " + rows(a));
    }

    /** The action button with that word in the row's part of the order. */
    static View button(View row, String orderSn, String word) {
        // In a group row each order has its own detail block and buttons. The block holding this
        // sn is found first, then the button list beside it under the same parent.
        View order = find(row, v -> v.getId() == R.id.rlOrderDetail1 && texts(v).contains("订单号：" + orderSn));
        View actions = ((ViewGroup) order.getParent()).findViewById(R.id.llActionBtnList);
        // contentEquals compares the button's CharSequence without converting it to a String. find
        // returns null when no view matches.
        return find(actions, v -> v instanceof TextView && word.contentEquals(((TextView) v).getText()));
    }

    /**
     * Searches depth-first in child order and returns the first match, starting with root itself.
     */
    static View find(View root, java.util.function.Predicate<View> p) {
        if (p.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = find(((ViewGroup) root).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static boolean anyRowHas(Activity a, String text) {
        for (List<String> r : rows(a)) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_views_ok).performClick();
    }

    @Test
    public void ordersByTab() {
        ShopTestSupport.login("13800000001", "lin123456");
        OrderActivity all = openOrders(null);
        waitUntil("all orders", () -> rowsAdapter(all).getCount() > 0);
        // six groups: the two unpaid orders paid together count as one
        assertEquals(6, rowsAdapter(all).getCount());
        List<String> group = texts(row(all, "O1001A"));
        assertTrue(group.toString(), group.contains("订单号：O1001A") && group.contains("订单号：O1001B"));
        assertTrue(group.contains("待付款") && group.contains("合并支付"));

        OrderActivity waitPay = openOrders("1");
        waitUntil("unpaid", () -> rowsAdapter(waitPay).getCount() > 0);
        // Two rows hold three unpaid orders: the group of two and O1002, which matches the unpaid
        // count of 3 below.
        assertEquals(2, rowsAdapter(waitPay).getCount());
        assertTrue(anyRowHas(waitPay, "立即支付"));

        OrderActivity shipped = openOrders("3");
        waitUntil("shipped", () -> rowsAdapter(shipped).getCount() > 0);
        List<String> one = rows(shipped).get(0);
        assertTrue(one.toString(), one.contains("订单号：O1004") && one.contains("已发货") && one.contains("确认收货"));

        // the me tab counts the orders behind its buttons
        com.google.gson.JsonObject counter = ServerOrders.answer("/my/account/index_v3", "")
                .getAsJsonObject("data").getAsJsonObject("counter");
        assertEquals(3, counter.get("order_no_pay_total").getAsInt());
        assertEquals(1, counter.get("order_wait_send_total").getAsInt());
        assertEquals(1, counter.get("order_sended_total").getAsInt());
        assertEquals(1, counter.get("order_no_comment_total").getAsInt());

        // a tab of the screen asks again
        shipped.findViewById(R.id.rbOrderWaitSend).performClick();
        waitUntil("wait ship", () -> anyRowHas(shipped, "订单号：O1003"));
        assertEquals(1, rowsAdapter(shipped).getCount());
    }

    @Test
    public void allTabAfterAnotherStatusListsAllOrdersAgain() {
        ShopTestSupport.login("13800000001", "lin123456");
        OrderActivity a = openOrders("1");
        waitUntil("unpaid", () -> rowsAdapter(a).getCount() > 0);
        assertFalse(anyRowHas(a, "订单号：O1006"));
        a.findViewById(R.id.rbOrderAll).performClick();
        waitUntil("all orders", () -> anyRowHas(a, "订单号：O1006"));
        // Changing to the all tab restores every row, including O1006, which the unpaid tab left
        // out.
        assertEquals(6, rowsAdapter(a).getCount());
    }

    @Test
    public void singleStateTabPagesToTheEnd() throws Exception {
        ShopTestSupport.login("13800000002", "zhou123456");
        OrderActivity a = openOrders("4");
        waitUntil("first page", () -> rowsAdapter(a).getCount() > 0);
        // This account's first page holds 8 orders and the second holds one more, O2001. A third
        // scroll-end must add nothing, so the count stays 9.
        assertEquals(8, rowsAdapter(a).getCount());
        scrollEnd(a);
        waitUntil("second page", () -> rowsAdapter(a).getCount() == 9);
        assertTrue(anyRowHas(a, "订单号：O2001"));
        scrollEnd(a);
        // The condition is always true, so this only gives a third page request a chance to run
        // before the count is checked.
        ShopTestSupport.waitUntil("no third page", () -> true);
        assertEquals(9, rowsAdapter(a).getCount());
    }

    static void scrollEnd(Activity a) throws Exception {
        // The listener is read from the private field onScrollEndListener by reflection. Renaming
        // that field breaks every test that pages.
        Field f = ScrollEndListView.class.getDeclaredField("onScrollEndListener");
        f.setAccessible(true);
        ((ScrollEndListView.OnScrollEndListener) f.get(a.findViewById(R.id.myorder_lv))).onScrollEnd();
    }

    @Test
    public void cancelDeleteAndConfirmChangeTheServerAndTheList() {
        ShopTestSupport.login("13800000001", "lin123456");
        OrderActivity a = openOrders(null);
        waitUntil("orders", () -> rowsAdapter(a).getCount() > 0);

        // Cancelling the group row changes both of its orders on the server, and no confirmation
        // dialog is shown first.
        row(a, "O1001A").findViewById(R.id.btn_delete_order).performClick();
        waitUntil("group cancelled", () -> "7".equals(ServerOrders.status("O1001A")) && "7".equals(ServerOrders.status("O1001B")));
        waitUntil("list follows", () -> !texts(row(a, "O1001A")).contains("待付款"));
        assertTrue(texts(row(a, "O1001B")).contains("已取消"));

        // Deleting asks for confirmation, and the row leaves the list once the server has removed
        // the order.
        button(row(a, "O1006"), "O1006", "删除订单").performClick();
        confirmDialog();
        waitUntil("deleted", () -> ServerOrders.deleted("O1006"));
        waitUntil("list drops it", () -> !anyRowHas(a, "订单号：O1006"));

        // Confirming receipt also needs the dialog. The server status and then the row's text
        // change.
        button(row(a, "O1004"), "O1004", "确认收货").performClick();
        confirmDialog();
        waitUntil("received", () -> "5".equals(ServerOrders.status("O1004")));
        waitUntil("list follows", () -> texts(row(a, "O1004")).contains("已完成"));
    }

    @Test
    public void actionsTheServerRefusesChangeNothing() {
        ShopTestSupport.login("13800000001", "lin123456");
        OrderActivity a = openOrders("2");
        waitUntil("orders", () -> rowsAdapter(a).getCount() > 0);
        // an order that is not cancelled can't be deleted, a paid one can't be cancelled
        assertEquals(0, ServerOrders.call("/my/order/del_order", "O1003"));
        assertEquals(0, ServerOrders.call("/my/order/cancel_order", "O1003"));
        assertEquals(0, ServerOrders.call("/order/m_order_action/confirm_order", "O1003"));
        assertEquals("2", ServerOrders.status("O1003"));
        assertFalse(ServerOrders.deleted("O1003"));
    }

    @Test
    public void unpaidOrderPastTheTimeToPayIsCancelled() {
        ShopTestSupport.login("13800000001", "lin123456");
        // the shop gives 30 minutes (can_pay 1800 s)
        ServerOrders.set(ServerOrders.order("O1002"), "createtime", java.time.LocalDateTime.now().minusMinutes(31)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        OrderActivity a = openOrders("1");
        waitUntil("unpaid", () -> rowsAdapter(a).getCount() > 0);
        // Loading the unpaid tab cancels the overdue order, so only the group row remains and
        // O1002 ends in status 7.
        assertEquals(1, rowsAdapter(a).getCount());
        assertFalse(anyRowHas(a, "订单号：O1002"));
        assertEquals("7", ServerOrders.status("O1002"));
    }

    @Test
    public void payFromTheListOpensTheCashierForThatOrder() {
        ShopTestSupport.login("13800000001", "lin123456");
        OrderActivity a = openOrders("1");
        waitUntil("unpaid", () -> anyRowHas(a, "订单号：O1002"));
        button(row(a, "O1002"), "O1002", "立即支付").performClick();
        // The list starts the cashier for result, passing the order, come_type 222 and a flag to
        // show the time left.
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(NormalChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        OrderSuccess os = pay.getParcelableExtra("order_detail");
        assertNotNull(os);
        assertEquals("O1002", os.order_sn);
        assertEquals("201.56", os.amount);
        assertEquals(1, os.payment.alipay);
        assertEquals(222, pay.getIntExtra("come_type", 0));
        assertTrue(pay.getBooleanExtra("show_left_time", false));

        // the group of two pays as one, under its group number
        OrderActivity all = openOrders(null);
        waitUntil("all", () -> rowsAdapter(all).getCount() > 0);
        // The group's pay button sends the group pay number P1001 as order_sn, not the number of
        // either order in it.
        row(all, "O1001A").findViewById(R.id.btn_all_pay).performClick();
        OrderSuccess group = shadowOf(all).getNextStartedActivityForResult().intent.getParcelableExtra("order_detail");
        assertEquals("P1001", group.order_sn);
    }
}
