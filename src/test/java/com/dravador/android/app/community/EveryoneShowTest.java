/*
 * Drives the grid tab of the square through IndexActivity and checks its rows, paging, sorting,
 * entry links and likes against a fresh server. openGrid switches to the grid child fragment and
 * returns its RecyclerView. row brings a position into view and returns its item, cardIds reads
 * post ids from the adapter data, and started pops launched intents. The first five adapter
 * positions are modules and the cards follow, so card positions are offset by MODULES.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.community.SquareTabTest.count;
import static com.dravador.android.app.community.SquareTabTest.list;
import static com.dravador.android.app.community.SquareTabTest.loginDone;
import static com.dravador.android.app.community.SquareTabTest.openSquareTab;
import static com.dravador.android.app.community.SquareTabTest.serverPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.fashion.GuangchangBean;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.guangchang.AllCategoryActivity;
import com.dravador.android.app.ui.guangchang.AllTopicActivity;
import com.dravador.android.app.ui.guangchang.NewGuangchangAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The square as a two-column grid (the "大家晒" tab of the square): modules, cards by sort tab and page. */
@RunWith(RobolectricTestRunner.class)
public class EveryoneShowTest {

    /** carousel, quick entries, topics, users, sort tabs. */
    private static final int MODULES = 5;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * Clicks the grid tab, then waits until the child fragment tagged show_order_everyone exists
     * and has a view, because its list lives in that view. The tag is looked up inside the
     * condition each time, since the fragment appears only after the click.
     */
    private static RecyclerView openGrid() {
        IndexActivity index = openSquareTab();
        index.findViewById(R.id.tv_show_order_everyone).performClick();
        Fragment parent = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.TAG_SHOW_ORDER);
        waitUntil("grid", () -> parent.getChildFragmentManager().findFragmentByTag("show_order_everyone") != null
                && parent.getChildFragmentManager().findFragmentByTag("show_order_everyone").getView() != null);
        return list(parent.getChildFragmentManager().findFragmentByTag("show_order_everyone"));
    }

    /**
     * Returns the bound item view at an adapter position. It scrolls there first, then nudges by
     * 100 px for up to 30 steps. If the holder is still missing after that, the last line throws
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The condition always holds; the call is only there to give waitUntil its run after the
        // scroll, before the holder is looked up.
        waitUntil("laid out", () -> true);
        // the staggered grid may leave a card just out of sight: step towards it
        for (int i = 0; i < 30 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            // Scrolls up when the target comes before the first laid-out child's position, and
            // down otherwise.
            list.scrollBy(0, position < list.getChildAdapterPosition(list.getChildAt(0)) ? -100 : 100);
            waitUntil("laid out", () -> true);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> cardIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (GuangchangBean b : ((NewGuangchangAdapter) list.getAdapter()).getData()) {
            // Module entries in the adapter data have a null item and are skipped, so the result
            // holds only post ids, in display order.
            if (b.item != null) {
                ids.add(b.item.id);
            }
        }
        return ids;
    }

    private static Intent started(View anyView) {
        // Pops the next intent started from the view's activity, so each call consumes one. The
        // cast needs the view's context to be an Activity.
        return shadowOf((android.app.Activity) anyView.getContext()).getNextStartedActivity();
    }

    @Test
    public void gridShowsModulesPagesCardsSortsAndOpensLists() {
        RecyclerView list = openGrid();
        // 5 modules, then the first page of 6 newest posts of the 9
        waitUntil("modules and page 1", () -> count(list) == MODULES + 6);
        // This order is the server's first page for the default sort.
        assertEquals(Arrays.asList("9004", "9003", "9002", "9001", "9005", "9006"), cardIds(list));
        assertTrue(texts(row(list, 2)).containsAll(Arrays.asList("晒晒我的宝贝", "3人参与", "更多")));
        assertTrue(texts(row(list, 3)).containsAll(Arrays.asList("热门用户", "林小满", "+关注")));
        assertEquals(Arrays.asList("最新", "最热"), texts(row(list, 4)));
        assertTrue(texts(row(list, MODULES)).contains("周末带娃去公园，阳光正好"));

        // A very large scroll reaches the end and loads the second page with the remaining 3 of
        // the 9 posts, so the count becomes 5 + 9 = 14.
        list.scrollBy(0, 100000);
        waitUntil("page 2", () -> count(list) == MODULES + 9);

        // the most liked first
        ((ViewGroup) row(list, 4).findViewById(R.id.gggsort_view)).getChildAt(1).performClick();
        // Sorting replaces the list with a new first page, so the count falls back to 11. Also
        // waiting for the first id keeps the old page from satisfying the check.
        waitUntil("hottest", () -> count(list) == MODULES + 6 && "9001".equals(cardIds(list).get(0)));
        assertEquals(Arrays.asList("9001", "9004", "9002", "9003", "9005", "9006"), cardIds(list));
        assertTrue(texts(row(list, MODULES)).contains("#晒晒我的宝贝# 宝宝第一次自己吃饭"));

        ViewGroup topics = (ViewGroup) row(list, 2).findViewById(R.id.ll_topic_content);
        // Drains the intents already queued, so that started() below returns only the one from the
        // more link.
        while (started(topics) != null) {
            // what opening the tab started
        }
        // The last child of the topics row is the more link.
        topics.getChildAt(topics.getChildCount() - 1).performClick();
        Intent more = started(topics);
        assertEquals(AllTopicActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("热门话题", more.getStringExtra("titleName"));

        // quick entries: brands, countries, categories, specials
        ViewGroup quick = (ViewGroup) row(list, 1).findViewById(R.id.ll_quick_layout);
        assertEquals(4, quick.getChildCount());
        quick.getChildAt(2).performClick();
        assertEquals(AllCategoryActivity.class.getName(), started(quick).getComponent().getClassName());
    }

    @Test
    public void likeOnACardChangesTheServersCount() throws Exception {
        loginDone("13800000001", "lin123456");
        RecyclerView list = openGrid();
        waitUntil("cards", () -> count(list) == MODULES + 6);
        // 9003 (陈大米's), the second newest
        View card = row(list, MODULES + 1);
        assertTrue(texts(card).contains("陈大米"));
        TextView zan = (TextView) card.findViewById(R.id.tv_zan);
        // Before the like the count shows "0", but after the unlike below the label shows the word
        // 赞 instead.
        assertEquals("0", zan.getText().toString());
        card.findViewById(R.id.zan_layout).performClick();
        waitUntil("liked", () -> "1".equals(zan.getText().toString()));
        // The like reaches the server's copy of the post, not only the label.
        assertEquals("1", serverPost("9003").get("zan_num").getAsString());
        assertTrue(card.findViewById(R.id.iv_zan_icon).isSelected());
        // the heart's beat is over (a tap during it is dropped)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.findViewById(R.id.zan_layout).performClick();
        waitUntil("unliked", () -> "赞".equals(zan.getText().toString()));
        assertEquals("0", serverPost("9003").get("zan_num").getAsString());
    }
}
