/*
 * Checks that a like or follow made on one screen shows on the others and in the server's stored
 * counts. Each test logs in and acts on a post detail or a tag page. It then builds the square
 * tab, the hot users screen or the followed-tags screen afresh and reads their labels, finishing
 * with the server's counts. rowWith finds rows by view id and text in RecyclerViews whose rows are
 * bound only once scrolled into view.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.AttentionActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.showphoto.HotUserActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A like or a follow made in one list shows in the others and in the server's counts. */
@RunWith(RobolectricTestRunner.class)
public class LikeFollowTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /** The laid-out row of the list that holds a view with that id and, if given, a text containing that word. */
    static View rowWith(RecyclerView list, int id, String word) {
        // Scrolls to each adapter position in turn so its holder is bound. It returns the first
        // row holding the id and, when word is given, any text that contains word as a substring,
        // so partial matches count. If nothing matches, it throws AssertionError naming the
        // numeric id.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(id) != null
                    && (word == null || texts(h.itemView).stream().anyMatch(t -> t.contains(word)))) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row with " + id + " " + word);
    }

    @Test
    public void likeAndFollowOnTheDetailShowOnTheSquareAndTheHotUsers() throws Exception {
        SquareTabTest.loginDone("13800000001", "lin123456");
        // Opens the detail of post 9003 for the logged-in user.
        ShowPhotoDetailActivityNew detail = ShowDetailTest.open(ShowPhotoDetailActivityNew.class, "9003");
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rv_detail);
        waitUntil("detail", () -> rows.getAdapter().getItemCount() > 2);
        // The author row is found by its follow label. Clicking the view with id
        // tv_show_photo_canscel_attention is what turns that label to followed here.
        View author = rowWith(rows, R.id.tv_show_photo_attention, null);
        author.findViewById(R.id.tv_show_photo_canscel_attention).performClick();
        TextView follow = (TextView) author.findViewById(R.id.tv_show_photo_attention);
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
        // chen's post 9006 shares the topic: liked from its card among the related posts
        View related = rowWith(rows, R.id.zan_layout, "换季保湿");
        related.findViewById(R.id.zan_layout).performClick();
        TextView zan = (TextView) related.findViewById(R.id.tv_zan);
        waitUntil("liked", () -> "1".equals(zan.getText().toString()));

        IndexActivity index = SquareTabTest.openSquareTab();
        RecyclerView square = SquareTabTest.list(SquareTabTest.child(index, "show_order_square"));
        // 12 adapter items are on the square tab once its data is in.
        waitUntil("square", () -> SquareTabTest.count(square) == 12);
        View post = rowWith(square, R.id.rl_zan, "换季保湿");
        assertEquals("1", ((TextView) post.findViewById(R.id.tv_zan)).getText().toString());
        // The same post on the square shows both the like and the follow made on the detail
        // screen.
        assertEquals("已关注", ((TextView) post.findViewById(R.id.tv_show_order_pay_attention)).getText().toString());

        HotUserActivity hot = Robolectric.buildActivity(HotUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotUserActivity.class).putExtra("module_name", "热门用户")).setup().get();
        RecyclerView users = (RecyclerView) hot.findViewById(R.id.rv_hot_tag_list);
        waitUntil("hot users", () -> texts(users).contains("陈大米"));
        View chen = null;
        for (int i = 0; i < users.getChildCount(); i++) {
            if (texts(users.getChildAt(i)).contains("陈大米")) {
                chen = users.getChildAt(i);
            }
        }
        TextView chenFollow = (TextView) chen.findViewById(R.id.tv_pay_attention);
        // The author was already followed from the detail screen, so the label here starts as
        // followed.
        assertEquals("已关注", chenFollow.getText().toString());
        chenFollow.performClick();
        waitUntil("unfollowed", () -> "+关注".equals(chenFollow.getText().toString()));
        // Follow then unfollow leaves the author's fans at 1 on the server. The like on 9006 stays
        // at 1 because it is never undone.
        assertEquals("1", SquareTabTest.serverPost("9003").getAsJsonObject("user_info").get("count_fans").getAsString());
        assertEquals("1", SquareTabTest.serverPost("9006").get("zan_num").getAsString());
    }

    @Test
    public void aHotTagFollowedOnItsPageShowsInMyFollowedTags() {
        SquareTabTest.loginDone("13800000001", "lin123456");
        IndexActivity index = SquareTabTest.openSquareTab();
        RecyclerView square = SquareTabTest.list(SquareTabTest.child(index, "show_order_square"));
        waitUntil("square", () -> SquareTabTest.count(square) == 12);
        // The tags row is the one holding a view with id tv_nostock.
        View tags = rowWith(square, R.id.tv_nostock, null);
        View mask = null;
        // The row's touchables are searched and the last one with 面膜 among its texts is kept. With
        // no match, the click below throws NullPointerException.
        for (View v : tags.getTouchables()) {
            if (texts(v).contains("面膜")) {
                mask = v;
            }
        }
        mask.performClick();
        // Under Robolectric the tag click only queues an intent, so the page is built from that
        // same intent.
        Intent next = shadowOf(index).getNextStartedActivity();
        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        TextView follow = (TextView) page.findViewById(R.id.tv_follow);
        // chen's posts 9003 and 9006 and zhou's 9005 carry the tag
        waitUntil("the tag's posts", () -> texts(list).contains("周一一") && "+关注".equals(follow.getText().toString()));
        // The product tab shows the tag's goods in the same list.
        page.findViewById(R.id.rb_tab_product).performClick();
        waitUntil("its products", () -> texts(list).contains("雪岭 补水面膜 10片装"));
        follow.performClick();
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));

        // The followed-tags screen is given the current user as a Parcelable extra.
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)
                        .putExtra("user_info", (Parcelable) UserInfoManage.getInstance().getUserInfo())).setup().get();
        TextView tagTab = (TextView) attention.findViewById(R.id.tv_attention_tags);
        tagTab.performClick();
        // Opening the tags tab fills in its count, which is one: the tag just followed.
        waitUntil("followed tags", () -> "关注的标签(1)".equals(tagTab.getText().toString()));
        assertTrue(texts(attention.findViewById(R.id.fl_attention_content)).contains("面膜"));
    }
}
