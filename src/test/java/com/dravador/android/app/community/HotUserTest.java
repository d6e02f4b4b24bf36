/*
 * Checks the hot users screen and a user's page against a fresh server. A follow made in the list
 * must change the label there and be counted on the page opened afterwards. Each activity is built
 * with Robolectric from an explicit Intent carrying the extra it reads, and the tests wait on
 * adapter contents rather than on a fixed time.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.HotUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot users list and a user's page. */
@RunWith(RobolectricTestRunner.class)
public class HotUserTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void hotUsersFollowAndTheUsersPageCountsIt() {
        login("13800000001", "lin123456");
        HotUserActivity hot = Robolectric.buildActivity(HotUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotUserActivity.class).putExtra("module_name", "热门用户")).setup().get();
        RecyclerView list = (RecyclerView) hot.findViewById(R.id.rv_hot_tag_list);
        // the others than lin, by fans: zhou (1 fan), chen (1 fan)
        waitUntil("hot users", () -> list.getAdapter().getItemCount() >= 2 && texts(list).contains("陈大米"));
        // Only laid-out children are searched, and a later match replaces an earlier one. If no
        // row matches, the line that reads the follow view throws NullPointerException.
        View chen = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("陈大米")) {
                chen = list.getChildAt(i);
            }
        }
        TextView follow = (TextView) chen.findViewById(R.id.tv_pay_attention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));

        // Opens the page for user_info_id 503; the check below, that the page shows that name,
        // ties it to the row just followed.
        PersionShowOrderActivity page = Robolectric.buildActivity(PersionShowOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersionShowOrderActivity.class).putExtra("user_info_id", "503")).setup().get();
        GridView shows = (GridView) page.findViewById(R.id.gv_persion_shows);
        // The adapter is null until data arrives, so it is checked before the count of three.
        waitUntil("chen's page", () -> shows.getAdapter() != null && shows.getAdapter().getCount() == 3);
        // One fan before, plus the follow just made: 1 + 1 = 2.
        assertEquals("2 粉丝", ((TextView) page.findViewById(R.id.tv_persion_fans)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_persion_action)).getText().toString());
        assertTrue(texts(page.getWindow().getDecorView()).contains("陈大米"));
    }

    @Test
    public void aUserWithTwoPostsShowsNoThirdPicture() {
        // No login here, so the list is expected to include the user who, when logged in, is left
        // out of it.
        HotUserActivity hot = Robolectric.buildActivity(HotUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotUserActivity.class).putExtra("module_name", "热门用户")).setup().get();
        RecyclerView list = (RecyclerView) hot.findViewById(R.id.rv_hot_tag_list);
        waitUntil("lin among the hot users", () -> texts(list).contains("林小满"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("林小满")) {
                // The third picture slot is INVISIBLE rather than GONE, so it keeps its space.
                // These asserts run only if that row is among the laid-out children.
                assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.iv_user_show2).getVisibility());
                assertEquals(View.INVISIBLE, list.getChildAt(i).findViewById(R.id.iv_user_show3).getVisibility());
            }
        }
    }
}
