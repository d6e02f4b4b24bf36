/*
 * Robolectric tests of the publish page's caption and linked products, using PublishTest's helpers
 * to open the page and reach its caption field and the server's shows. The topic picker and the
 * product picker are started for real from the intents the page sends, driven through tapRow, and
 * their results handed back with receiveResult. withText finds a button by its label. The first
 * test also seeds the server's favourites through reflection and checks that pressing back keeps
 * the draft for the next page opened.
 */
package com.dravador.android.app.photo;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.photo.PublishTest.data;
import static com.dravador.android.app.photo.PublishTest.field;
import static com.dravador.android.app.photo.PublishTest.open;
import static com.dravador.android.app.photo.PublishTest.shows;
import static com.dravador.android.app.photo.PublishTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.guangchang.TopicListActivity;
import com.dravador.android.app.ui.showphoto.RelationProductActivity;
import com.dravador.android.app.ui.showphoto.UploadPhotoActivity;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

/** The caption with its topics, the linked products, and the draft kept on back. */
@RunWith(RobolectricTestRunner.class)
public class DescribeTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456");
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        // The search is depth-first in child order and needs an exact match, so the first of
        // several views with the same text wins; it returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Binds the row at pos of the list and taps it. */
    static void tapRow(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound instead of using a laid-out child, so any position
        // works even if the list never laid it out. The click runs the listener the adapter set
        // while binding.
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(h, pos);
        h.itemView.performClick();
    }

    static RecyclerView products(Activity a) {
        return a.findViewById(R.id.rv_add_product);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void captionTopicsProductsAndTheDraft() throws Exception {
        // lin's favourites on the server (its one wish list)
        java.lang.reflect.Method running = Class.forName("shopserver.CheckoutApi").getDeclaredMethod("running");
        running.setAccessible(true);
        Map<String, java.util.Set<String>> likes = (Map<String, java.util.Set<String>>) field(running.invoke(null), "loves");
        // Key 501 gets products 1001 and 1002, and the LinkedHashSet keeps 1001 before 1002.
        likes.put("501", new LinkedHashSet<>(Arrays.asList("1001", "1002")));

        UploadPhotoActivity a = open(null);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 260; i++) {
            longText.append('好');
        }
        text(a).setText(longText);
        // After 260 characters are typed, 250 remain and the counter reads 250/250, so the field
        // stops at 250.
        assertEquals(250, text(a).getText().length());
        assertEquals("250/250", ((TextView) a.findViewById(R.id.tv_limit_num)).getText().toString());

        // "#" typed at the end opens the topic list; the chosen topic joins the caption
        text(a).setText("宝宝的新衣服");
        text(a).append("#");
        Intent topics = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(TopicListActivity.class, topics).setup().get();
        RecyclerView list = t.findViewById(R.id.rv_list);
        waitUntil("topics", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        tapRow(list, 1);
        // receiveResult hands the picker's result code and intent to the page as if the picker had
        // returned.
        shadowOf(a).receiveResult(topics, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // The typed # is reused as the topic's opening mark, so the caption gains the topic name
        // and one closing #, not a second # before it.
        assertEquals("宝宝的新衣服#好物开箱#", text(a).getText().toString());

        // the add cell opens the product picker on the favourites tab
        tapRow(products(a), 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(RelationProductActivity.class.getName(), pick.getComponent().getClassName());
        RelationProductActivity r = Robolectric.buildActivity(RelationProductActivity.class, pick).setup().get();
        RecyclerView loved = r.findViewById(R.id.rv_relation_product);
        waitUntil("favourites", () -> loved.getAdapter() != null && loved.getAdapter().getItemCount() == 2);
        tapRow(loved, 0);
        tapRow(loved, 1);
        // The picker's done button is found by its label.
        withText(r.getWindow().getDecorView(), "完成").performClick();
        shadowOf(a).receiveResult(pick, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(3, products(a).getAdapter().getItemCount()); // two products and the add cell

        // back keeps the draft; the next publish page starts from it
        a.onBackPressed();
        UploadPhotoActivity b = open(null);
        assertEquals("宝宝的新衣服#好物开箱#", text(b).getText().toString());
        assertEquals(3, products(b).getAdapter().getItemCount());
    }

    @Test
    public void fourTopicsAreRefusedAndProductsStopAtTen() throws Exception {
        int before = shows().size();
        UploadPhotoActivity a = open(null);
        // This waits until the page's topicDatas set holds four topics before the caption uses all
        // four of them.
        waitUntil("topics known", () -> ((java.util.Set<?>) field(a, "topicDatas")).size() == 4);
        text(a).setText("#晒晒我的宝贝##好物开箱##护肤心得##宝宝辅食#");
        a.findViewById(R.id.tv_fabu).performClick();
        assertEquals("一次最多只能发布3个话题", ShadowToast.getTextOfLatestToast());
        // The refused publish sends nothing: the server's show count is unchanged.
        assertEquals(before, shows().size());

        ArrayList<RelationProductBean> picked = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            RelationProductBean p = new RelationProductBean();
            p.product_id = String.valueOf(1001 + i);
            picked.add(p);
        }
        tapRow(products(a), 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Twelve products come back with RESULT_OK, and the list keeps ten with no add cell,
        // against three items for two products in the other test.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedProducts", picked));
        assertEquals(10, products(a).getAdapter().getItemCount()); // ten products, no add cell
    }
}
