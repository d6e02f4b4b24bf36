/*
 * Robolectric tests of the square tab of IndexActivity: its modules and paged posts, the hot tags
 * page, the following feed, and likes and follows checked against the server. The static helpers
 * here are shared by the other test classes. openSquareTab sets IndexActivity.INDEX_SHOW_TAB_TAG
 * before building the activity so it opens on this tab. child waits until a tagged child fragment
 * has its view, list takes that fragment's RecyclerView, and count reads the adapter size. postBy
 * and serverPost find a post on the screen and on the server.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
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
import com.dravador.android.app.ui.guangchang.GuangChangFragment;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.showphoto.HotTagActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The square tab of the main screen: modules, the feed page by page, the following feed. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** Logs in and lets the login finish (its event reloads the open feeds). */
    static void loginDone(String phone, String password) {
        login(phone, password);
        // The success toast marks the end of the login; its event reloads the open feeds, so
        // screens opened afterwards see the logged-in state.
        waitUntil("login done", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static IndexActivity openSquareTab() {
        // The tab field is static, so it is set before the build makes the activity open on this
        // tab, and it stays set for later tests in the same run.
        IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_SHOW_ORDER;
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    static GuangChangFragment child(IndexActivity index, String tag) {
        Fragment parent = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.TAG_SHOW_ORDER);
        waitUntil(tag, () -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        // Waits for the fragment and its view, as the fragment can be attached before its view
        // exists.
        return (GuangChangFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    static int count(RecyclerView list) {
        // Returns 0 while the list has no adapter, so waitUntil conditions can poll before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void squareShowsModulesThenFeedPageByPage() {
        IndexActivity index = openSquareTab();
        RecyclerView list = list(child(index, "show_order_square"));
        // 4 modules, then the first page of 8 posts of the 9
        waitUntil("modules and page 1", () -> count(list) == 12);
        assertTrue(texts(list).contains("热门标签"));
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the ninth and last post, 12 becoming 13.
        waitUntil("page 2", () -> count(list) == 13);
        list.scrollBy(0, 100000);
        // A further scroll adds nothing, because all 9 posts are already shown.
        assertEquals(13, count(list));
    }

    @Test
    public void moreOfTheHotTagsOpensAllTagsByUseAndATagsPage() {
        IndexActivity index = openSquareTab();
        RecyclerView square = list(child(index, "show_order_square"));
        waitUntil("modules and page 1", () -> count(square) == 12);
        // Taps "see more" in the row of the hot tags module.
        LikeFollowTest.rowWith(square, R.id.tv_see_more, "热门标签").findViewById(R.id.tv_see_more).performClick();
        // The square only records the intent; the hot tags activity is built from that recorded
        // intent.
        HotTagActivity hot = Robolectric.buildActivity(HotTagActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView tags = (RecyclerView) hot.findViewById(R.id.rv_list);
        // 面膜 is on three posts, more than any other tag
        waitUntil("all tags", () -> tags.getAdapter().getItemCount() == 6);
        // The tag on three posts is used most, so it is the first child.
        assertTrue(texts(tags.getChildAt(0)).toString(), texts(tags.getChildAt(0)).contains("面膜"));
        tags.getChildAt(0).performClick();
        Intent page = shadowOf(hot).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), page.getComponent().getClassName());
        // Tapping it opens TagDetailActivity with that tag's id, 83.
        assertEquals("83", page.getStringExtra("tag_id"));
    }

    @Test
    public void followingFeedShowsFollowedPostsAndCountsNewOnes() {
        loginDone("13800000001", "lin123456");
        IndexActivity index = openSquareTab();
        RecyclerView square = list(child(index, "show_order_square"));
        waitUntil("square", () -> count(square) >= 12);
        // Waiting for at least 12 and then asserting exactly 12 makes an extra row fail instead of
        // waiting forever.
        assertEquals(12, count(square));
        index.findViewById(R.id.tv_show_order_focus).performClick();
        GuangChangFragment focus = child(index, "show_order_focus");
        RecyclerView list = list(focus);
        // lin follows zhou: zhou's 4 posts
        waitUntil("followed posts", () -> count(list) == 4);
        index.findViewById(R.id.tv_show_order_square).performClick();
        // follow chen from his post on the square
        View chenPost = null;
        for (int i = 0; i < 12 && chenPost == null; i++) {
            square.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = square.findViewHolderForAdapterPosition(i);
            // Only post rows of layout ac_square_item are checked, so a module row showing the
            // same name is not mistaken for the post.
            if (h != null && h.getItemViewType() == R.layout.ac_square_item && texts(h.itemView).contains("陈大米")) {
                chenPost = h.itemView;
            }
        }
        chenPost.findViewById(R.id.out_pay_attention).performClick();
        // The loop reassigns chenPost, so the lambda below needs this effectively final copy.
        View post = chenPost;
        waitUntil("followed", () -> texts(post).contains("已关注"));
        index.findViewById(R.id.tv_show_order_focus).performClick();
        // The newly followed author adds 3 posts, 4 becoming 7, and the toast reports those 3 new
        // ones.
        waitUntil("reloaded", () -> count(list) == 7);
        assertEquals("有3个新晒图", ShadowToast.getTextOfLatestToast());
    }

    /** The post of the square with that author's name, laid out. */
    static View postBy(RecyclerView list, String name) {
        // Scrolls each position in turn, as only laid-out rows have a holder. It returns the first
        // post row whose texts include the name.
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.getItemViewType() == R.layout.ac_square_item && texts(h.itemView).contains(name)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no post by " + name);
    }

    /** The post as the server now gives it to anyone (the first page of the square). */
    static JsonObject serverPost(String showId) throws Exception {
        // Reads page 1 with size 20 of the zone host's show list, the same source the square
        // shows.
        URL url = new URL("http://zone.shop.example/mzone_index/get_show_list?page=1&size=20");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
                if (showId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no post " + showId);
    }

    @Test
    public void likeAndFollowChangeTheServersCounts() throws Exception {
        loginDone("13800000001", "lin123456");
        IndexActivity index = openSquareTab();
        RecyclerView square = list(child(index, "show_order_square"));
        waitUntil("square", () -> count(square) == 12);
        View post = postBy(square, "陈大米");
        TextView zan = (TextView) post.findViewById(R.id.tv_zan);
        assertEquals("赞", zan.getText().toString());
        post.findViewById(R.id.rl_zan).performClick();
        // The like label shows 1 once liked, and the server's zan_num agrees.
        waitUntil("liked", () -> "1".equals(zan.getText().toString()));
        assertEquals("1", serverPost("9003").get("zan_num").getAsString());
        // A second tap undoes the like: the label goes back to its text and zan_num back to 0.
        post.findViewById(R.id.rl_zan).performClick();
        waitUntil("unliked", () -> "赞".equals(zan.getText().toString()));
        assertEquals("0", serverPost("9003").get("zan_num").getAsString());

        TextView follow = (TextView) post.findViewById(R.id.tv_show_order_pay_attention);
        post.findViewById(R.id.out_pay_attention).performClick();
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
        // Following the post's author raises the fans count from 1 to 2, and a second tap takes it
        // back to 1.
        assertEquals("2", serverPost("9003").getAsJsonObject("user_info").get("count_fans").getAsString());
        post.findViewById(R.id.out_pay_attention).performClick();
        waitUntil("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        assertEquals("1", serverPost("9003").getAsJsonObject("user_info").get("count_fans").getAsString());
    }
}
