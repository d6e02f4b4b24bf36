/*
 * Exercises the fans, follows and followed-tags screens. setUp calls ShopTestSupport.freshServer;
 * each test calls Social.login, builds a screen and waits for its rows. It then clicks a row's
 * follow button and checks both the follow list from Social.follows and the button's label. The
 * labels differ by list: a followed fan reads 已关注, while a row in the follows list reads 取消关注.
 */
package com.dravador.android.app.social;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.dravador.android.app.ui.AttentionAndFansActivity;
import com.dravador.android.app.ui.FansActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's fans and follows: the fan list page by page, follow and unfollow from the lists, the followed tags. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private static Intent withUser(Class<?> cls) {
        // Hands the screen the current user from UserInfoManage under user_info; both tests that
        // use it log in first, and the cast throws ClassCastException if that object is not
        // Parcelable.
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("user_info", (Parcelable) UserInfoManage.getInstance().getUserInfo());
    }

    private static TextView followButton(RecyclerView list) {
        // Finds the row by its text on each call, so the button is the one bound now.
        return (TextView) Social.row(list, "粉丝9").itemView.findViewById(R.id.tv_commen_pay_attention);
    }

    @Test
    public void fansPageByPageFollowBackAndUnfollow() throws Exception {
        // Nine fans are added to user 501 before login; with the one already there that makes ten,
        // eight on the first page, and scrolling far past the end must load the other two.
        Social.addFans("501", 9);
        Social.login("13800000001", "lin123456");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, withUser(FansActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_should_show_order_content);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 8);
        assertTrue(texts(fans.findViewById(R.id.title_s)).contains("我的粉丝"));
        list.scrollBy(0, 100000);
        // zhou and the nine new fans
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 10);

        TextView button = (TextView) Social.row(list, "粉丝9").itemView.findViewById(R.id.tv_commen_pay_attention);
        assertEquals("+关注", button.getText().toString());
        // Following back fan 609 must reach the follow list before the label turns 已关注; tapping
        // again must remove 609 and restore +关注.
        button.performClick();
        waitUntil("followed", () -> Social.follows("501").contains("609"));
        // the row is bound again with the answer: read its button afresh each time
        waitUntil("shown", () -> "已关注".equals(followButton(list).getText().toString()));
        followButton(list).performClick();
        waitUntil("unfollowed", () -> !Social.follows("501").contains("609"));
        waitUntil("shown", () -> "+关注".equals(followButton(list).getText().toString()));
        assertFalse(Social.follows("501").contains("609"));
    }

    @Test
    public void meTabFollowsUnfollowThenFansShowFollowBack() {
        Social.login("13800000001", "lin123456");
        // the me tab's follow count opens the follows, its fan count the fans (is_attention false)
        AttentionAndFansActivity follows = Robolectric.buildActivity(AttentionAndFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionAndFansActivity.class)
                        .putExtra("is_attention", true)).setup().get();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.rv_should_show_order_content);
        waitUntil("follows", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(follows.findViewById(R.id.title_s)).contains("我的关注"));
        TextView button = (TextView) Social.row(list, "周一一").itemView.findViewById(R.id.tv_commen_pay_attention);
        // The only row in the follows list, user 502, offers 取消关注; tapping it must drop 502 from
        // the follows of 501 and relabel the row +关注.
        assertEquals("取消关注", button.getText().toString());
        button.performClick();
        waitUntil("unfollowed", () -> !Social.follows("501").contains("502"));
        waitUntil("shown", () -> "+关注".equals(((TextView) Social.row(list, "周一一").itemView
                .findViewById(R.id.tv_commen_pay_attention)).getText().toString()));

        AttentionAndFansActivity fans = Robolectric.buildActivity(AttentionAndFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionAndFansActivity.class)
                        .putExtra("is_attention", false)).setup().get();
        RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.rv_should_show_order_content);
        // zhou still follows lin; lin no longer follows back
        waitUntil("fans", () -> fanList.getAdapter().getItemCount() == 1);
        assertTrue(texts(fans.findViewById(R.id.title_s)).contains("我的粉丝"));
        // Built after the unfollow, the fans list must still hold the one fan but now offer +关注 on
        // it.
        assertTrue(texts(Social.row(fanList, "周一一").itemView).contains("+关注"));
    }

    @Test
    public void myFollowsTabsWithCountsAndATagOpensItsPage() throws Exception {
        Social.login("13800000001", "lin123456");
        // Two add_focus calls with object_type=2, for ids 81 and 84, are made before the screen
        // loads, so its tags tab must count 2.
        Social.call("/everyoneShow/banner/add_focus?object_type=2&object_id=81");
        Social.call("/everyoneShow/banner/add_focus?object_type=2&object_id=84");
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class,
                withUser(AttentionActivity.class)).setup().get();
        TextView users = (TextView) attention.findViewById(R.id.tv_attention_users);
        TextView tags = (TextView) attention.findViewById(R.id.tv_attention_tags);
        // Each tab's label carries its count in parentheses; the users tab is the one shown first,
        // with its one followed user in the content frame.
        waitUntil("users count", () -> "关注的人(1)".equals(users.getText().toString()));
        assertTrue(texts(attention.findViewById(R.id.fl_attention_content)).contains("周一一"));

        tags.performClick();
        waitUntil("tags count", () -> "关注的标签(2)".equals(tags.getText().toString()));
        // The tags list is reached through the fragment added under the tag attention_tags.
        View tagPage = attention.getSupportFragmentManager().findFragmentByTag("attention_tags").getView();
        RecyclerView tagList = (RecyclerView) tagPage.findViewById(R.id.rv_show_order_content);
        waitUntil("tag rows", () -> tagList.getAdapter().getItemCount() == 2);
        Social.row(tagList, "奶粉").itemView.performClick();
        // Read from the activity's own started-intent queue: the 奶粉 row must open
        // TagDetailActivity with 84 somewhere in its extras, checked on their string form rather
        // than by a named key.
        Intent next = shadowOf(attention).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("84"));
    }
}
