/*
 * Exercises the show-detail screen opened with a showorder_id, logged in as the third seeded user.
 * It reads the header and comments, posts a comment and a reply, follows and unfollows the author,
 * and checks that a blank comment is refused. The screen is checked by binding adapter rows
 * directly, while what the server kept is read from its store through ServerOrders' reflection.
 * Each post waits on the server's comment count and the adapter's row count separately, because
 * the stored comment and the refreshed list arrive at different times.
 */
package com.dravador.android.app.orders;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.ShowOrderCommenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A show's detail with its comments, as ShowOrderFragment opens it ("showorder_id"). */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderCommentTest {

    @Before
    public void setUp() {
        // The seeded store starts with five comments across all shows, which is the base for the
        // counts checked later.
        ShopTestSupport.freshServer();
        // This login's uid is the 503 that a posted comment must carry.
        ShopTestSupport.login("13800000003", "chen123456");
    }

    /**
     * The cast is unchecked because getAdapter returns a wildcard-typed adapter, and row needs one
     * typed on ViewHolder to create and bind a holder.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        // A fresh holder is bound at the position each time, so a row read after a data change
        // shows the current data, not a stale view.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h.itemView;
    }

    /**
     * The send control is only clicked once it is enabled. Typing before that point could be lost
     * to an earlier request still in flight.
     */
    private static void send(ShowOrderCommenActivity a, String text) {
        View send = a.findViewById(R.id.tv_should_show_order_submit_commen);
        waitUntil("send ready", send::isEnabled);
        ((EditText) a.findViewById(R.id.tv_should_show_order_text_commen)).setText(text);
        send.performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> comments() {
        // These are the server's comments for all shows, not only the one on screen.
        return (List<Object>) ServerOrders.list("comments");
    }

    @Test
    public void readCommentReplyAndFollowTheAuthor() {
        ShowOrderCommenActivity a = Robolectric.buildActivity(ShowOrderCommenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOrderCommenActivity.class)
                        .putExtra("showorder_id", "9001")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_should_show_order_content);
        // Four items means the header plus three comments. The comment section has to be visible
        // too, so the test knows the comments answer was applied.
        waitUntil("show and comments", () -> rv.getAdapter().getItemCount() == 4
                && a.findViewById(R.id.rv_should_show_order_commen_lay).getVisibility() == View.VISIBLE);
        View header = row(rv, 0);
        List<String> top = texts(header);
        assertTrue(top.toString(), top.contains("林小满") && top.contains("#晒晒我的宝贝# 宝宝第一次自己吃饭")
                && top.contains("2") && top.contains("+关注"));
        // newest first; a reply names whom it answers
        assertEquals("宝宝吃的是什么呀", ((TextView) row(rv, 1).findViewById(R.id.iv_item_message_time)).getText().toString());
        assertEquals("林小满回复周一一", ((TextView) row(rv, 2).findViewById(R.id.iv_item_message_content)).getText().toString());

        send(a, "看起来很好吃");
        // The store grows from five to six comments, and the new comment is appended at index 5.
        waitUntil("comment kept", () -> comments().size() == 6);
        waitUntil("comment shown", () -> rv.getAdapter().getItemCount() == 5);
        assertEquals("看起来很好吃", ((TextView) row(rv, 1).findViewById(R.id.iv_item_message_time)).getText().toString());
        assertEquals("503", ServerOrders.field(comments().get(5), "uid"));

        // reply to 周一一's comment (now the last row); the keyboard it opens stays up while typing
        waitUntil("send ready", () -> a.findViewById(R.id.tv_should_show_order_submit_commen).isEnabled());
        // The new comment pushed every row down by one, so the oldest comment is now at row 4.
        // Clicking its layout makes it the reply target for the next send.
        row(rv, 4).findViewById(R.id.red_package_item_lay).performClick();
        ((EditText) a.findViewById(R.id.tv_should_show_order_text_commen)).setText("同感");
        a.findViewById(R.id.tv_should_show_order_submit_commen).performClick();
        waitUntil("reply kept", () -> comments().size() == 7);
        // The reply records the uid of the comment it answers, 502, as reply_uid.
        assertEquals("502", ServerOrders.field(comments().get(6), "reply_uid"));
        waitUntil("reply shown", () -> rv.getAdapter().getItemCount() == 6);
        assertEquals("陈大米回复周一一", ((TextView) row(rv, 1).findViewById(R.id.iv_item_message_content)).getText().toString());

        // The header bound before the posts is reused, because the follow button's click listener
        // and text live on that view.
        TextView follow = header.findViewById(R.id.tv_commen_pay_attention);
        follow.performClick();
        assertEquals("取消关注", follow.getText().toString());
        // Index 2 of the users list is the logged-in user. Its follows list holds the followed
        // uids as strings.
        List<?> follows = (List<?>) ServerOrders.field(ServerOrders.list("users").get(2), "follows");
        waitUntil("followed", () -> follows.contains("501"));
        // the screen takes the answer before the button turns into unfollow
        Object author = ServerOrders.field(ServerOrders.field(a, "mShowOrderBean"), "user_info");
        // Waiting for the author's attention flag to become "1" on the screen's own bean makes
        // sure the second click sends an unfollow, not a second follow.
        waitUntil("answer taken", () -> "1".equals(ServerOrders.field(author, "attention")));
        follow.performClick();
        waitUntil("unfollowed", () -> !follows.contains("501"));
        assertEquals("+关注", follow.getText().toString());
    }

    @Test
    public void emptyCommentIsNotSent() {
        ShowOrderCommenActivity a = Robolectric.buildActivity(ShowOrderCommenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowOrderCommenActivity.class)
                        .putExtra("showorder_id", "9002")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_should_show_order_content);
        // Two items means the header plus this show's single comment.
        waitUntil("comments", () -> rv.getAdapter().getItemCount() == 2);
        send(a, "  ");
        // The condition holds at once. The checks that follow confirm that neither the store's
        // five comments nor the two rows changed.
        ShopTestSupport.waitUntil("idle", () -> true);
        assertEquals(5, comments().size());
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
