/*
 * Robolectric tests of the coupon screen in its two modes, chosen by the from_type extra. With
 * true, it lists the account's coupons in three tabs counted by the server and leads to the
 * code-binding screen. With false, it acts as the checkout picker: it shows the coupons passed in
 * the intent in two tabs and returns the chosen one as the activity result. shownList finds the
 * list on the page the ViewPager is showing, since neighbouring pages stay attached.
 */
package com.dravador.android.app.perks;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.perks.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.Voucher;
import com.dravador.android.app.ui.ActivationVoucherActivity;
import com.dravador.android.app.ui.VoucherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private static List<String> tabs(Activity a) {
        return Screens.texts(a.findViewById(R.id.tabs));
    }

    /** The coupon list of the page shown. */
    private static RecyclerView shownList(VoucherActivity a) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewPagerEvent);
        // ViewPager keeps neighbouring pages attached as children, so the shown page is the one
        // whose left edge equals the scroll offset. With 480-pixel pages and scrollX 480, the page
        // at left 480 is chosen, not the one at 0. Pages without the list are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_show_order_content);
            if (page.getLeft() - pager.getScrollX() == 0 && list != null) {
                return list;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static Intent fromMe() {
        return new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class).putExtra("from_type", true);
    }

    @Test
    public void threeTabsWithTheirCountsAndTheUnusedList() {
        Screens.login("13800000001", "lin123456");
        VoucherActivity a = start(VoucherActivity.class, fromMe());
        // Waiting on one tab's count first lets the server's counts arrive before all three tabs
        // are compared in order.
        waitUntil("the counts", () -> tabs(a).contains("可使用(1)"));
        assertEquals(List.of("可使用(1)", "已使用(1)", "已过期(1)"), tabs(a));
        RecyclerView list = shownList(a);
        waitUntil("the unused coupon", () -> list.getChildCount() == 1);
        List<String> row = Screens.texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("20") && row.contains("满199减20"));
    }

    @Test
    public void bindACodeAndAWrongCodeGetsTheServersMessage() {
        Screens.login("13800000001", "lin123456");
        // The controller is kept so the list screen can be paused and stopped while the bind
        // screen is in front, then brought back to show the new count.
        ActivityController<VoucherActivity> c = Robolectric.buildActivity(VoucherActivity.class, fromMe()).setup();
        VoucherActivity a = c.get();
        waitUntil("the counts", () -> tabs(a).contains("可使用(1)"));
        a.findViewById(R.id.btnActivating).performClick();
        Intent toBind = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivationVoucherActivity.class.getName(), toBind.getComponent().getClassName());
        c.pause().stop();

        // The bind screen is started from the very intent the list screen sent, so it gets the
        // same extras.
        ActivationVoucherActivity bind = start(ActivationVoucherActivity.class, toBind);
        EditText code = (EditText) bind.findViewById(R.id.et_input_code);
        code.setText("NOPE99");
        bind.findViewById(R.id.tv_input_code_submit).performClick();
        // Each wrong code gets the server's own message as a toast; the valid code finishes the
        // screen instead.
        waitUntil("the refusal", () -> Screens.toasted("兑换码不存在"));
        code.setText("SPRING10");
        bind.findViewById(R.id.tv_input_code_submit).performClick();
        waitUntil("the refusal", () -> Screens.toasted("该兑换码已被使用"));
        code.setText("NEW2024");
        bind.findViewById(R.id.tv_input_code_submit).performClick();
        waitUntil("bound", bind::isFinishing);

        // restart, start and resume replay the return to the list screen; the usable count going
        // from 1 to 2 shows the bound coupon was fetched.
        c.restart().start().resume();
        waitUntil("the new count", () -> tabs(a).contains("可使用(2)"));
    }

    private static Voucher voucher(String id, String money) {
        Voucher v = new Voucher();
        v.id = id;
        v.money = money;
        // Only id and money come from the arguments; the end time and the description are fixed.
        v.end_time = "4102415999";
        v.coupon_desc = "满199减20";
        return v;
    }

    private static Intent atCheckout(String chosen) {
        // One usable coupon and an empty unusable list make the tabs read one and zero. chosen may
        // be null, meaning no coupon is pre-selected.
        ArrayList<Voucher> can = new ArrayList<>(List.of(voucher("c1", "20.00")));
        return new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class)
                .putExtra("from_type", false)
                .putExtra("voucherId", chosen)
                .putExtra("vouchers", can)
                .putExtra("vouchers_no", new ArrayList<Voucher>())
                .putExtra("coupon_msg", "");
    }

    @Test
    public void checkoutPicksACouponAndPickingItAgainClearsIt() {
        Screens.login("13800000001", "lin123456");
        VoucherActivity a = start(VoucherActivity.class, atCheckout(null));
        // No wait is needed here, because the counts come from the intent's lists, not from the
        // server.
        assertEquals(List.of("可使用(1)", "不可使用(0)"), tabs(a));
        RecyclerView list = shownList(a);
        waitUntil("the coupon", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Picking a coupon sets RESULT_OK and returns the bean's id and money as voucherId and
        // voucherPrice.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("c1", shadowOf(a).getResultIntent().getStringExtra("voucherId"));
        assertEquals("20.00", shadowOf(a).getResultIntent().getStringExtra("voucherPrice"));

        VoucherActivity again = start(VoucherActivity.class, atCheckout("c1"));
        RecyclerView list2 = shownList(again);
        waitUntil("the coupon", () -> list2.getChildCount() == 1);
        list2.getChildAt(0).performClick();
        // Picking the coupon that is already chosen returns an empty voucherId and finishes the
        // screen, which clears the choice at checkout.
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("voucherId"));
        assertTrue(again.isFinishing());
    }
}
