package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A brand tag's page: header, then its posts. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void brandPageShowsHeaderAndPosts() {
        login("13800000001", "lin123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("id", "81").putExtra("tag_name", "樱田");
        BrandDetailActivity page = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.country_detail_recyclerView);
        // tag 81 is on zhou's post 9002
        waitUntil("posts", () -> ShowDetailTest.allTexts(list).contains("周一一"));
        List<String> shown = ShowDetailTest.allTexts(list);
        assertTrue(shown.toString(), shown.contains("樱田"));

        // follow the tag from the header
        list.scrollToPosition(0);
        waitUntil("header", () -> list.findViewHolderForAdapterPosition(0) != null);
        TextView follow = null;
        for (int i = 0; i < 3 && follow == null; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(R.id.tv_pay_attention) != null && h.itemView.findViewById(R.id.tag_pic) != null) {
                follow = (TextView) h.itemView.findViewById(R.id.tv_pay_attention);
            }
        }
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        TextView f = follow;
        waitUntil("tag followed", () -> !"+关注".equals(f.getText().toString()));
        BrandDetailActivity again = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.country_detail_recyclerView);
        waitUntil("followed by the server", () -> ShowDetailTest.allTexts(list2).contains("1关注"));
    }
}
