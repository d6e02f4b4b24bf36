/*
 * Covers two topic flows: the all-topics list leading to TopicDetailActivityNew with its tabs and
 * posting button, and the hot topics list leading to the older TopicDetailActivity and its prize
 * list. Each step reads the intent that the previous activity started from its shadow and builds
 * the next activity from that same intent, so extras flow between screens as they do in the app.
 * Both tests depend on the server seed that freshServer restores before each test.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.showphoto.HotTopicActivity;
import com.dravador.android.app.ui.guangchang.AllTopicActivity;
import com.dravador.android.app.ui.guangchang.PrizeListActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** All topics with their countdowns, a topic's page with its tabs and posts, posting into it. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void allTopicsThenATopicsPageAndPostingIntoIt() {
        login("13800000001", "lin123456");
        AllTopicActivity all = Robolectric.buildActivity(AllTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllTopicActivity.class).putExtra("titleName", "热门话题")).setup().get();
        RecyclerView topics = (RecyclerView) all.findViewById(R.id.rv_hot_tag_list);
        waitUntil("topics", () -> texts(topics).contains("好物开箱"));
        List<String> shown = ShowDetailTest.allTexts(topics);
        assertTrue(shown.toString(), shown.contains("护肤心得") && shown.contains("晒晒我的宝贝"));
        // At least one topic row must show a countdown that starts with this prefix.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("距离结束还有")));

        // actionStart builds and starts the intent on the list's context; the shadow records the
        // intent instead of launching it, and the test builds the page from it.
        TopicDetailActivityNew.actionStart(all, "72");
        Intent started = shadowOf(all).getNextStartedActivity();
        TopicDetailActivityNew topic = Robolectric.buildActivity(TopicDetailActivityNew.class, started).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerView);
        // topic 72: zhou's 9002, 9005, 9009
        waitUntil("topic posts", () -> ShowDetailTest.allTexts(list).contains("周一一"));
        TabLayout tabs = (TabLayout) topic.findViewById(R.id.tl_tabs);
        // The newer topic page has exactly two tabs.
        assertEquals(2, tabs.getTabCount());
        topic.findViewById(R.id.iv_add_photo).performClick();
        Intent post = shadowOf(topic).getNextStartedActivity();
        // The add-photo button opens the web view screen, where posting happens.
        assertEquals(TestWebViewActivity.class.getName(), post.getComponent().getClassName());
    }

    @Test
    public void hotTopicsOpenTheOlderTopicPageWithItsPostsAndWinners() {
        HotTopicActivity hot = Robolectric.buildActivity(HotTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotTopicActivity.class).putExtra("module_name", "热门话题")).setup().get();
        RecyclerView topics = (RecyclerView) hot.findViewById(R.id.rv_list);
        // topic 71 has the most posts (4), topic 74 none
        waitUntil("hot topics", () -> topics.getAdapter().getItemCount() == 4);
        // The first attached row has to be that topic, which checks the order of the list.
        assertTrue(texts(topics.getChildAt(0)).toString(), texts(topics.getChildAt(0)).contains("#晒晒我的宝贝#"));
        topics.getChildAt(0).performClick();
        Intent started = shadowOf(hot).getNextStartedActivity();
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) topic.findViewById(R.id.recyclerView);
        waitUntil("the topic's posts", () -> ShowDetailTest.allTexts(list).contains("周一一"));
        // the topic has ended: its winners open from the header
        list.scrollToPosition(0);
        waitUntil("header", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The award link in the header of the ended topic starts the prize list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_award_list).performClick();
        PrizeListActivity prizes = Robolectric.buildActivity(PrizeListActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        RecyclerView winners = (RecyclerView) prizes.findViewById(R.id.rv_list);
        waitUntil("winners", () -> texts(winners).contains("周一一"));
        // At least one winner row has to mention a product name.
        assertTrue(texts(winners).toString(), texts(winners).stream().anyMatch(t -> t.contains("森乳")));
    }
}
