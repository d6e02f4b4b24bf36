/*
 * Robolectric tests of the older recommended and followed feeds inside the square tab of
 * IndexActivity. feed switches tabs by clicking and finds the child fragment by tag under the
 * TAG_SHOW_ORDER fragment. serverLikes reads a post's like count from the recommend list on the
 * www host. The single test runs in order: it likes and follows on one row, then loads page 2,
 * then opens the followed feed. Each later step depends on what the earlier steps stored.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.community.SquareTabTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.ShowOrderCommenActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The older show feed of the square tab (ShowOrderFragment): recommended and followed posts. */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderFeedTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * Clicking the tab is what adds or shows the child fragment; the tag then picks which child's
     * list is returned.
     */
    static RecyclerView feed(IndexActivity index, int tab, String tag) {
        index.findViewById(tab).performClick();
        Fragment parent = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.TAG_SHOW_ORDER);
        // The fragment can be found before its view is created, so both have to be present before
        // its list is read.
        waitUntil(tag, () -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return (RecyclerView) parent.getChildFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.rv_show_order_content);
    }

    /** The likes of a post as the server now counts them. */
    static String serverLikes(String showId) throws Exception {
        // Only page 1 with size 20 is read, so a post beyond that page ends in the AssertionError
        // below.
        URL url = new URL("http://www.shop.example/show/show_action/get_show_recommend?page=1&size=20");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
                if (showId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject().get("likeNumber").getAsString();
                }
            }
        }
        throw new AssertionError("no post " + showId);
    }

    @Test
    public void recommendedFeedPagesLikesFollowsThenFollowedFeed() throws Exception {
        SquareTabTest.loginDone("13800000001", "lin123456");
        IndexActivity index = SquareTabTest.openSquareTab();
        RecyclerView list = feed(index, R.id.tv_show_order_feed, "show_order_feed");
        // the accounts lin may follow and "find friends", then 8 of the 9 posts, newest first
        waitUntil("page 1", () -> count(list) == 10);
        list.scrollToPosition(0);
        waitUntil("laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).containsAll(List.of("陈大米", "吴小桃")));
        // The adapter uses layout resource ids as its view types, so row 1 is recognised by its
        // layout.
        assertEquals(R.layout.lv_item_show_order_find_friends, list.getAdapter().getItemViewType(1));

        // chen's post with its one product
        list.scrollToPosition(3);
        waitUntil("laid out", () -> list.findViewHolderForAdapterPosition(3) != null);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(3);
        // Row 3 is a post with one product, again told apart by its layout id.
        assertEquals(R.layout.lv_item_show_order_one_product, h.getItemViewType());
        View post = h.itemView;
        assertTrue(texts(post).contains("陈大米"));
        TextView zan = (TextView) post.findViewById(R.id.tv_show_order_persion_zan);
        assertEquals("赞", zan.getText().toString());
        post.findViewById(R.id.ll_show_order_persion_zan_lay).performClick();
        // The count changes at once on the tap, before the request ends, which is why the server's
        // count is awaited separately below.
        assertEquals("1", zan.getText().toString());
        waitUntil("like on the server", () -> {
            try {
                // The IOException from the HTTP read cannot leave the lambda, so it is rethrown as
                // an AssertionError.
                return "1".equals(serverLikes("9003"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        View follow = post.findViewById(R.id.tv_show_order_pay_attention);
        follow.performClick();
        // Once the follow is done the button is no longer clickable.
        waitUntil("followed", () -> !follow.isClickable());

        post.findViewById(R.id.ll_show_order_persion_zan_talk).performClick();
        // The comment icon starts ShowOrderCommenActivity with the post id in "showorder_id", and
        // Robolectric records the intent.
        Intent comments = shadowOf(index).getNextStartedActivity();
        assertEquals(ShowOrderCommenActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("9003", comments.getStringExtra("showorder_id"));

        // Scrolling far past the end loads page 2, which adds the ninth post: 10 rows become 11.
        list.scrollBy(0, 100000);
        waitUntil("page 2", () -> count(list) == 11);
        // the liked row, shown again, counts the like once
        list.scrollToPosition(3);
        waitUntil("laid out", () -> list.findViewHolderForAdapterPosition(3) != null);
        // Rebinding the liked row after paging must still show 1, not a second like added on top.
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.tv_show_order_persion_zan)).getText().toString());

        // zhou's 4 posts and now chen's 3; the server's answer holds the like: counted once
        RecyclerView followed = feed(index, R.id.tv_show_order_feed_focus, "show_order_feed_focus");
        // Following that author adds 3 posts to the 4 already followed, giving 7.
        waitUntil("followed posts", () -> count(followed) == 7);
        View liked = LikeFollowTest.rowWith(followed, R.id.tv_show_order_persion_zan, "面膜敷完皮肤水水的");
        // Here the count comes from the server's answer, which already holds the like, so it shows
        // 1 and not 2.
        assertEquals("1", ((TextView) liked.findViewById(R.id.tv_show_order_persion_zan)).getText().toString());
    }
}
