/*
 * Tests the order detail screen, paying and cancelling from it, logistics, and reviewing a bought
 * item, reaching each screen as a user would where it can. openDetail opens my orders for a
 * status, taps an order's goods and builds OrderDetailActivity from the intent the list started
 * for result. The row and button finders come from OrdersTest. ServerOrders reads and changes the
 * fake server's orders and comments, both directly and to check what the screens sent. setUp gives
 * each test a fresh server and a logged-in account, so cancels, deletes and reviews do not carry
 * over between tests.
 */
package com.dravador.android.app.orders;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.orders.OrdersTest.button;
import static com.dravador.android.app.orders.OrdersTest.openOrders;
import static com.dravador.android.app.orders.OrdersTest.row;
import static com.dravador.android.app.orders.OrdersTest.rowsAdapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.bean.ProductCommentsBean;
import com.dravador.android.app.bean.Commodity;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LogisticsActivity;
import com.dravador.android.app.ui.NormalChoosePayActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.ui.OrderDetailActivity;
import com.dravador.android.app.ui.ProductCommentsActivity;
import com.dravador.android.app.ui.PurchasedCommodityCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Order detail, paying from it, logistics and reviewing a bought item, opened from my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456");
    }

    /** Opens the detail the way the order list does: a tap on the order's goods. */
    public static OrderDetailActivity openDetail(String status, String orderSn) {
        // A null status lists every order, as the all-orders entry does.
        OrderActivity list = openOrders(status);
        waitUntil("orders", () -> rowsAdapter(list).getCount() > 0);
        // The goods block of the row starts the detail for result, so the intent is read from
        // getNextStartedActivityForResult.
        row(list, orderSn).findViewById(R.id.llGoodsList).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits until the order number field shows this sn, which proves the detail for this order
        // has loaded and not an empty layout.
        waitUntil("detail", () -> text(d, R.id.tvOrderNum2).equals(orderSn));
        return d;
    }

    /**
     * Reads a TextView by id as a String; it throws if the id is missing or not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsAmountsGoodsAddressInvoiceAndTimeLeft() {
        OrderDetailActivity d = openDetail("1", "O1002");
        assertEquals("待付款", text(d, R.id.order_detail_status));
        assertEquals("￥198.00", text(d, R.id.order_detail_oldmoney));
        assertEquals("￥20.00", text(d, R.id.order_detail_vouchers));
        assertEquals("￥23.56", text(d, R.id.order_detail_tax));
        // The payable amount is goods minus voucher plus tax: 198.00 − 20.00 + 23.56 = 201.56.
        assertEquals("￥201.56", text(d, R.id.tvOrderAmount));
        assertEquals("林小满\u300013800000001", text(d, R.id.tv_myorder_detail_user_name));
        assertEquals("上海上海市浦东新区\n世纪大道100号 8栋1203", text(d, R.id.tv_myorder_detail_user_address));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlInvoice).getVisibility());
        assertEquals("上海小满文化有限公司", text(d, R.id.tvInvoiceInfo));
        // created 5 minutes ago, 30 minutes to pay
        String left = text(d, R.id.tvPayCountdownTimer);
        // Created 5 minutes earlier with 30 to pay, about 25 minutes remain. The prefix pins the
        // hours to 00 and only the tens digit of the minutes to 2, so seconds passing during the
        // test do not break it.
        assertTrue(left, left.startsWith("请在00小时2") && left.contains("内付款"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlPayArea).getVisibility());

        ViewGroup goods = d.findViewById(R.id.order_details_content);
        assertEquals(1, goods.getChildCount());
        assertTrue(texts(goods).contains("森乳 婴儿配方奶粉 800g"));
        goods.getChildAt(0).performClick();
        // Tapping the only goods row opens the product page with that item's product_id.
        Intent product = shadowOf(d).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1002", product.getStringExtra("product_id"));
    }

    @Test
    public void payFromTheDetailOpensTheCashierForThatOrder() {
        OrderDetailActivity d = openDetail("1", "O1002");
        d.findViewById(R.id.order_detail_pay_tvSubmit).performClick();
        // Unlike the list's pay button, the detail starts the cashier without asking for a result.
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(NormalChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        OrderSuccess os = pay.getParcelableExtra("order_detail");
        assertEquals("O1002", os.order_sn);
        assertEquals("201.56", os.amount);
        // 0 is the default when the extra is absent, so any positive value proves the creation
        // time was passed.
        assertTrue(pay.getLongExtra("orderCreateTime", 0) > 0);
    }

    @Test
    public void cancelFromTheDetailThenDelete() {
        OrderDetailActivity d = openDetail("1", "O1002");
        d.findViewById(R.id.order_cancle).performClick();
        // The server change is awaited first, then the screen's status text, because the screen
        // updates after the server answers.
        waitUntil("cancelled", () -> "7".equals(ServerOrders.status("O1002")));
        waitUntil("shown", () -> text(d, R.id.order_detail_status).equals("已取消"));
        assertEquals(View.GONE, d.findViewById(R.id.rlPayArea).getVisibility());
        d.findViewById(R.id.myorder_del_order).performClick();
        // Delete asks for confirmation; only the dialog's OK sends the request.
        OrdersTest.confirmDialog();
        waitUntil("deleted", () -> ServerOrders.deleted("O1002"));
        waitUntil("closed", d::isFinishing);
        // After deleting, the detail finishes itself with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void logisticsShowsEachParcelCopiesTheWaybillAndOpensTheCarrier() {
        OrderActivity list = openOrders("3");
        waitUntil("orders", () -> rowsAdapter(list).getCount() > 0);
        // The shipped tab's logistics button starts LogisticsActivity with the order sn as the
        // "sn" extra, not for result.
        button(row(list, "O1004"), "O1004", "查看物流").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("O1004", intent.getStringExtra("sn"));
        LogisticsActivity l = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        ListView lines = l.findViewById(R.id.lvLogistics);
        // osch_inxml holds one tab per parcel; the wait ends once both tabs are shown.
        waitUntil("parcels", () -> texts(l.findViewById(R.id.osch_inxml)).size() == 2);
        assertEquals(List.of("包裹1", "包裹2"), texts(l.findViewById(R.id.osch_inxml)));
        // Position 0 is a header row with carrier and waybill; tracking lines follow it.
        List<String> header = texts(lines.getAdapter().getView(0, null, lines));
        assertTrue(header.toString(), header.contains("您的商品正在使用 顺丰速运 派送") && header.contains("SF1234567890"));
        // newest line first
        assertEquals("快件到达上海转运中心", texts(lines.getAdapter().getView(1, null, lines)).get(0));

        header.clear();
        // A row built by getView with a null convertView is never attached to the list. The test
        // expects it still carries the adapter's click handlers.
        View top = ((ViewGroup) lines.getAdapter().getView(0, null, lines));
        top.findViewById(R.id.tvSn).performClick();
        ClipboardManager clip = (ClipboardManager) l.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clip.getText().toString());
        top.findViewById(R.id.rlWebUrl).performClick();
        assertEquals("http://www.sf.example", shadowOf(l).getNextStartedActivity().getDataString());
        top.findViewById(R.id.rlPhoneNum).performClick();
        Intent dial = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95338", dial.getDataString());

        // the second parcel has no carrier site or phone: the shop's are used
        ((ViewGroup) ((ViewGroup) l.findViewById(R.id.osch_inxml)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("海外仓已揽收", texts(lines.getAdapter().getView(1, null, lines)).get(0));
        // The header view built for the first parcel is clicked again. The test expects its
        // handlers to use the now-selected parcel, which falls back to the shop's site and phone.
        top.findViewById(R.id.rlWebUrl).performClick();
        assertEquals("http://www.shop.example", shadowOf(l).getNextStartedActivity().getDataString());
        top.findViewById(R.id.rlPhoneNum).performClick();
        assertEquals("tel:400-000-0000", shadowOf(l).getNextStartedActivity().getDataString());
    }

    @Test
    public void unshippedOrderHasNoParcels() {
        // O1003 has not shipped. The screen is opened straight from an intent, as no logistics
        // button exists for such an order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class).putExtra("sn", "O1003");
        LogisticsActivity l = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        // Once vTemp is hidden the load has ended, and no parcel tab may have been added.
        waitUntil("empty view", () -> l.findViewById(R.id.vTemp).getVisibility() == View.GONE);
        assertEquals(0, texts(l.findViewById(R.id.osch_inxml)).size());
    }

    @Test
    public void reviewABoughtItem() {
        // O1005 is in the status "4" tab, where the detail offers a review of the item.
        OrderDetailActivity d = openDetail("4", "O1005");
        TextView review = d.findViewById(R.id.order_detail_comment_product);
        assertEquals("评价", review.getText().toString());
        review.performClick();
        Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(PurchasedCommodityCommentActivity.class.getName(), intent.getComponent().getClassName());
        // The item goes to the review screen as a Serializable Commodity, and its product_id picks
        // what is reviewed.
        assertEquals("1007", ((Commodity) intent.getSerializableExtra("product")).product_id);

        PurchasedCommodityCommentActivity c = Robolectric.buildActivity(PurchasedCommodityCommentActivity.class, intent).setup().get();
        assertEquals("樱田 无硅油洗发水 500ml", text(c, R.id.tv_comment_product_name));
        // Counting first lets the test find the new review at index before and check that exactly
        // one was added.
        int before = ServerOrders.productComments().size();
        ((EditText) c.findViewById(R.id.et_comment_content)).setText("味道清爽，洗完很顺");
        c.findViewById(R.id.tv_comment_submit).performClick();
        waitUntil("posted", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        List<?> reviews = ServerOrders.productComments();
        assertEquals(before + 1, reviews.size());
        assertEquals("1007", ServerOrders.field(reviews.get(before), "product_id"));
        assertEquals("味道清爽，洗完很顺", ServerOrders.field(reviews.get(before), "content"));

        // the item is now reviewed; the order leaves the wait-review tab
        OrderDetailActivity again = openDetail(null, "O1005");
        assertEquals("已评价", ((TextView) again.findViewById(R.id.order_detail_comment_product)).getText().toString());
        OrderActivity waitReview = openOrders("4");
        waitUntil("empty", () -> waitReview.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rowsAdapter(waitReview).getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReviewFromAnOrderShowsAmongTheProductsComments() {
        // Builds the review screen directly with the order sn and product, skipping the list and
        // the detail.
        Commodity product = new Commodity();
        product.product_id = "1007";
        product.product_name = "樱田 无硅油洗发水 500ml";
        PurchasedCommodityCommentActivity c = Robolectric.buildActivity(PurchasedCommodityCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchasedCommodityCommentActivity.class)
                        .putExtra("order_sn", "O1005").putExtra("product", product)).setup().get();
        ((EditText) c.findViewById(R.id.et_comment_content)).setText("起泡细腻，头发顺滑");
        c.findViewById(R.id.tv_comment_submit).performClick();
        waitUntil("posted", c::isFinishing);
        // the product page's comment list, as ProductCommentsActivity.start opens it
        ProductCommentsActivity list = Robolectric.buildActivity(ProductCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductCommentsActivity.class)
                        .putExtra("product_id", "1007").putExtra("totalNum", "1")).setup().get();
        // The wait polls this same list object, so it sees the review only if the adapter adds to
        // this list rather than replacing it.
        List<ProductCommentsBean> rows = ((BaseQuickAdapter<ProductCommentsBean>)
                ((RecyclerView) list.findViewById(R.id.rvGoods)).getAdapter()).getData();
        waitUntil("the review listed", () -> rows.stream().anyMatch(r -> "起泡细腻，头发顺滑".equals(r.content)));
    }

    @Test
    public void aReviewNeedsTextAndADoneOrder() {
        int before = ServerOrders.productComments().size();
        // not done yet: no review
        assertEquals(0, ServerOrders.call("/comment/add_comment", "O1004", "&originType=1&originId=1006&commentContent=ok"));
        Commodity product = new Commodity();
        product.product_id = "1007";
        product.product_name = "樱田 无硅油洗发水 500ml";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchasedCommodityCommentActivity.class)
                .putExtra("order_sn", "O1005").putExtra("product", product);
        PurchasedCommodityCommentActivity c = Robolectric.buildActivity(PurchasedCommodityCommentActivity.class, intent).setup().get();
        // Submitting with no text must neither finish the screen nor add a comment. The
        // always-true wait gives any request a chance to run before the checks.
        c.findViewById(R.id.tv_comment_submit).performClick();
        ShopTestSupport.waitUntil("idle", () -> true);
        assertTrue(!c.isFinishing() && ServerOrders.productComments().size() == before);
    }
}
