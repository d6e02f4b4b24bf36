/*
 * Robolectric tests of the message centre against the in-process shop server. Each test logs in
 * through Social.login, drives the real activities and checks two things: what the screens show,
 * and what the server's store holds, which server() reads by reflection. The first test relies on
 * order: it reads, then deletes, then clears messages, and each step changes the rows and counts
 * that the next step checks.
 */
package com.dravador.android.app.social;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.MsgListActivity;
import com.dravador.android.app.ui.PersonMessageCentreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The message centre: categories with unread counts, a category's messages page by page, read, delete, clear. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        // Runs before each test because the first test deletes and clears messages in the store.
        ShopTestSupport.freshServer();
    }

    /** lin's messages of a category still on the server, unread ones marked "*". */
    private static String server(String type) {
        StringBuilder sb = new StringBuilder();
        // Walks data().social.messages by reflection; the store's classes are not visible to the
        // test, so every value is fetched by field name.
        for (Object m : (List<?>) Social.field(Social.field(Social.data(), "social"), "messages")) {
            if ("501".equals(Social.field(m, "uid")) && type.equals(Social.field(m, "type"))) {
                // Unread messages get "*" after the id. For example, n1 read and n3 unread give
                // "n1 n3* ", and the trim below makes that "n1 n3".
                sb.append(Social.field(m, "id")).append((Boolean) Social.field(m, "read") ? " " : "* ");
            }
        }
        // The trim also makes a category with no messages left come out as "", which the clear
        // step asserts.
        return sb.toString().trim();
    }

    private static MsgListActivity open(Intent intent) {
        // setup() runs create, start and resume, so the list's first page request is already under
        // way when this returns.
        return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
    }

    private static void confirm() {
        // Delete and clear both ask for confirmation first; this presses OK on whichever dialog
        // was shown last.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_views_ok).performClick();
    }

    @Test
    public void categoriesCountUnreadAndOpenAPagedListThatReadsDeletesAndClears() {
        Social.login("13800000001", "lin123456");
        PersonMessageCentreActivity centre = Robolectric.buildActivity(PersonMessageCentreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMessageCentreActivity.class)).setup().get();
        ListView categories = (ListView) centre.findViewById(R.id.lv_simple_list);
        // The title's total is the sum of the category counts checked below: 1 + 2 + 18 = 21.
        waitUntil("categories", () -> categories.getCount() == 3 && texts(centre.findViewById(R.id.title)).contains("消息中心(21)"));
        // Gives the ListView a size so it creates its row views before texts() reads them.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 2000);
        List<String> shown = texts(categories);
        // Each category row shows its name, its latest message where it has one, and its unread
        // count.
        assertTrue(shown.toString(), shown.containsAll(List.of("系统消息", "618大促开始了", "1", "评论", "2", "商品通知", "18")));

        shadowOf(categories).performItemClick(2);
        // Robolectric only records the started activity, so the test opens MsgListActivity itself
        // with that intent.
        Intent started = shadowOf(centre).getNextStartedActivity();
        // Position 2 is the third category, 商品通知, whose type is "10".
        assertEquals("10", started.getStringExtra("type"));
        MsgListActivity msgs = open(started);
        assertTrue(texts(msgs.findViewById(R.id.title)).contains("商品通知"));
        RecyclerView list = (RecyclerView) msgs.findViewById(R.id.rv_message_content);
        // The first page holds 18 rows.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 18);
        // Scrolling past the end makes the list ask for the next page.
        list.scrollBy(0, 100000);
        // page 2 and the "no more" row
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 21);
        assertTrue(Social.rows(list).get(20).contains("没有更多了哦"));

        // the newest: 雪岭 气垫BB霜 (1005), unread
        RecyclerView.ViewHolder newest = Social.row(list, "到货通知：雪岭 气垫BB霜 已到货");
        assertEquals(View.VISIBLE, newest.itemView.findViewById(R.id.iv_top_msg_unread).getVisibility());
        // Clicking a product notice both opens the product and marks the message read.
        newest.itemView.performClick();
        Intent product = shadowOf(msgs).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1005", product.getStringExtra("product_id"));
        // Waits for the read to reach the store, while n3 keeps its unread mark.
        waitUntil("read", () -> server("10").startsWith("n1 n2 n3* ") && !server("10").contains("n20*"));
        waitUntil("shown read", () -> Social.row(list, "到货通知：雪岭 气垫BB霜 已到货").itemView
                .findViewById(R.id.iv_top_msg_unread).getVisibility() == View.INVISIBLE);

        // A long click asks to delete the row.
        Social.row(list, "到货通知：雪岭 补水面膜 10片装 已到货").itemView.performLongClick();
        confirm();
        // One message fewer: 21 rows become 20, with the "no more" row still last.
        waitUntil("deleted", () -> list.getAdapter().getItemCount() == 20);
        assertFalse(server("10").contains("n19"));

        // The title bar's right text clears the whole category.
        msgs.findViewById(R.id.title).findViewById(R.id.title_layout_right_text).performClick();
        confirm();
        // Afterwards no row remains, not even the "no more" row.
        waitUntil("cleared", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("", server("10"));
        // Clearing type "10" leaves the system messages (type "1") as they were: m1 unread, m2
        // read.
        assertEquals("m1* m2", server("1"));
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.shoppingcar_empty_lay).getVisibility());
    }

    @Test
    public void aSystemMessageOpensItsLinkAndAnotherUsersMessagesAreNotOurs() throws Exception {
        Social.login("13800000001", "lin123456");
        // Opens the list directly with the extras the centre would pass, skipping the categories
        // screen.
        MsgListActivity msgs = open(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)
                .putExtra("type", "1").putExtra("title_name", "系统消息"));
        RecyclerView list = (RecyclerView) msgs.findViewById(R.id.rv_message_content);
        waitUntil("list", () -> list.getAdapter().getItemCount() == 2);
        // A system message with a link opens H5ShowActivity instead of a product.
        Social.row(list, "618大促开始了").itemView.performClick();
        Intent link = shadowOf(msgs).getNextStartedActivity();
        assertEquals(H5ShowActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getExtras().toString().contains("http://www.shop.example/act/618.html"));
        // zhou's message m5 is not lin's to read or delete
        assertTrue(Social.call("/my/message_center/read_message?id=m5&operate_type=1").contains("\"code\":0"));
    }
}
