/*
 * Drives the brand, country, category and special tag screens under Robolectric against a server
 * reset before each test. Each test starts a screen with the "id" and "tag_name" extras, either
 * directly through open or by tapping a row of an all-tags list through openFrom. It then polls
 * with waitUntil until the shared country_detail_recyclerView shows a known poster's text, which
 * proves the posts have loaded and not just the header. row scrolls to an adapter position and
 * waits for it to bind before reading a view from it, because RecyclerView binds only the
 * positions it lays out. The follow tests log in, tap the header's follow label, then rebuild the
 * screen and check that the server kept the follow and its count.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.guangchang.AllCategoryActivity;
import com.dravador.android.app.ui.guangchang.AllSpecialActivity;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The tag pages (brand, country, category, special): header, then its posts or products. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @Before
    public void setUp() {
        // The follow counts asserted later ("0关注" before a follow, "1关注" after one) assume the
        // server state that this call sets up before each test.
        ShopTestSupport.freshServer();
    }

    @Test
    public void brandPageShowsHeaderAndPosts() {
        // The follow tap at the end of this test is made as this logged-in user.
        login("13800000001", "lin123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("id", "81").putExtra("tag_name", "樱田");
        BrandDetailActivity page = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        // The brand screen reuses the recycler id of the country screen, so open and row work for
        // every tag screen.
        RecyclerView list = (RecyclerView) page.findViewById(R.id.country_detail_recyclerView);
        // tag 81 is on zhou's post 9002
        waitUntil("posts", () -> ShowDetailTest.allTexts(list).contains("周一一"));
        List<String> shown = ShowDetailTest.allTexts(list);
        assertTrue(shown.toString(), shown.contains("樱田"));

        // follow the tag from the header
        list.scrollToPosition(0);
        // scrollToPosition only requests a layout, so this polls until position 0 has a bound
        // holder before the header is read.
        waitUntil("header", () -> list.findViewHolderForAdapterPosition(0) != null);
        TextView follow = null;
        // The header is taken to be the first of positions 0 to 2 whose view has both the follow
        // label and tag_pic; a bound row that has only one of the two is skipped.
        for (int i = 0; i < 3 && follow == null; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(R.id.tv_pay_attention) != null && h.itemView.findViewById(R.id.tag_pic) != null) {
                follow = (TextView) h.itemView.findViewById(R.id.tv_pay_attention);
            }
        }
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        // follow is reassigned inside the loop, so it is not effectively final and cannot be used
        // in the lambda; this copy can.
        TextView f = follow;
        waitUntil("tag followed", () -> !"+关注".equals(f.getText().toString()));
        // A second instance loads the page again from the server, so seeing "1关注" there shows that
        // the follow was stored, not just that the label changed.
        BrandDetailActivity again = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.country_detail_recyclerView);
        waitUntil("followed by the server", () -> ShowDetailTest.allTexts(list2).contains("1关注"));
    }

    /** Starts a tag page as its callers do (extras "id", "tag_name") and waits for its posts. */
    private static <T extends Activity> RecyclerView open(Class<T> cls, String id, String name, String poster) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id).putExtra("tag_name", name), poster);
    }

    private static <T extends Activity> RecyclerView open(Class<T> cls, Intent intent, String poster) {
        // setup() takes the activity through create, start and resume, so the screen starts its
        // load before the wait.
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.country_detail_recyclerView);
        // poster has to be text that only a post row carries, so the wait cannot pass on the
        // header alone.
        waitUntil("posts", () -> ShowDetailTest.allTexts(list).contains(poster));
        return list;
    }

    /** Taps the row of that name in an all-tags list and opens the page it starts. */
    @SuppressWarnings("unchecked")
    private static RecyclerView openFrom(Class<? extends Activity> allTags, String name, String poster) throws Exception {
        Activity all = Robolectric.buildActivity(allTags).setup().get();
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.rv_list);
        waitUntil("the list", () -> texts(rows).contains(name));
        // Only the rows attached right now are scanned, so the named row must be on screen. Every
        // matching row gets clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        // The target class and the extras both come from the intent the list started, so the page
        // opens exactly as the list would open it.
        Intent next = shadowOf(all).getNextStartedActivity();
        // Class.forName returns Class<?>; this cast to Class<Activity> is the reason for the
        // @SuppressWarnings on the method.
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next, poster);
    }

    /** The view of that id in the list's row at the position. */
    private static View row(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        // Polls, like the header wait above, because the scroll only binds the position on a later
        // layout pass.
        waitUntil("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void countryPageShowsHeaderAndPosts() {
        // tag 85 stands for Japan; lin's 9004 and chen's 9008 carry it
        RecyclerView list = open(CountryDetailActivity.class, "85", "日本", "林小满");
        List<String> shown = ShowDetailTest.allTexts(list);
        // The wait inside open covers one poster only; this also checks a second poster, the
        // header text and a follow count of zero.
        assertTrue(shown.toString(), shown.contains("陈大米") && shown.contains("来自日本的好物") && shown.contains("0关注"));
        // Position 0 is the header, which holds the follow label.
        assertEquals("+关注", ((TextView) row(list, 0, R.id.tv_pay_attention)).getText().toString());
    }

    @Test
    public void categoryPageFromTheCategoriesShowsHeaderAndPosts() throws Exception {
        // tag 82 stands for the diapers category; zhou's 9002 and 9009 carry it
        RecyclerView list = openFrom(AllCategoryActivity.class, "纸尿裤", "周一一");
        assertTrue(ShowDetailTest.allTexts(list).contains("宝宝屁屁的干爽好物"));
        // The category header has to show its picture.
        assertTrue(row(list, 0, R.id.category_pic).getVisibility() == View.VISIBLE);
    }

    @Test
    public void specialPageFromTheSpecialsShowsHeaderPostsAndTheFollowState() throws Exception {
        login("13800000003", "chen123456");
        RecyclerView list = openFrom(AllSpecialActivity.class, "萌宝日常", "周一一");
        List<String> shown = ShowDetailTest.allTexts(list);
        assertTrue(shown.toString(), shown.contains("萌宝日常") && shown.contains("晒图1") && shown.contains("0关注"));
        TextView follow = (TextView) row(list, 0, R.id.tv_pay_attention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        // The label changes only after the follow is answered, so the test polls for it.
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
        // The screen is opened again with tag id 86, so the special that openFrom reached must be
        // that tag for the follow state to carry over.
        RecyclerView again = open(SpecialDetailActivity.class, "86", "萌宝日常", "周一一");
        assertEquals("已关注", ((TextView) row(again, 0, R.id.tv_pay_attention)).getText().toString());
        assertTrue(ShowDetailTest.allTexts(again).contains("1关注"));
    }

    @Test
    public void productsTabFiltersByCategoryChipAndSortsByPrice() {
        RecyclerView list = open(CountryDetailActivity.class, "85", "日本", "林小满");
        // Position 1 is the row that holds the products tab, the category chips and the sort
        // control; tapping the tab turns the list into products.
        row(list, 1, R.id.product_layut).performClick();
        waitUntil("Japan's products", () -> ShowDetailTest.allTexts(list).contains("森乳 婴儿配方奶粉 800g"));

        // the diapers chip keeps the three diaper products
        ViewGroup chips = (ViewGroup) row(list, 1, R.id.category_label);
        TextView diapers = null;
        // Each chip child holds its text in tv_label; if several chips carry the name, the last
        // one wins.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i).findViewById(R.id.tv_label);
            if ("纸尿裤".equals(chip.getText().toString())) {
                diapers = chip;
            }
        }
        diapers.performClick();
        // The filter counts as applied once the formula product, which is not a diaper product,
        // has left the list.
        waitUntil("filtered", () -> !ShowDetailTest.allTexts(list).contains("森乳 婴儿配方奶粉 800g"));
        List<String> shown = ShowDetailTest.allTexts(list);
        assertTrue(shown.toString(), shown.contains("樱田 婴儿纸尿裤") && shown.contains("樱田 婴儿棉柔巾 100抽"));

        // price low to high: 35.00, 39.00, then 99.00
        row(list, 1, R.id.sort_layout).performClick();
        // The sort choices show in a popup window; Robolectric hands back the most recent one, and
        // its third child is the option the order check below expects.
        ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.getChildAt(2).performClick();
        waitUntil("sorted", () -> {
            List<String> t = ShowDetailTest.allTexts(list);
            // indexOf gives -1 when an item is missing, so the first item needs the >= 0 guard.
            // The later items are covered by the chain: if the wipes were missing, 100抽's index <
            // -1 would fail, and if the diapers were missing, the wipes' index < -1 would fail.
            return t.indexOf("樱田 婴儿棉柔巾 100抽") >= 0 && t.indexOf("樱田 婴儿棉柔巾 100抽") < t.indexOf("樱田 婴儿湿巾 80抽")
                    && t.indexOf("樱田 婴儿湿巾 80抽") < t.indexOf("樱田 婴儿纸尿裤");
        });
        // The category filter has to survive the re-sort.
        assertFalse(ShowDetailTest.allTexts(list).contains("森乳 婴儿配方奶粉 800g"));
    }
}
