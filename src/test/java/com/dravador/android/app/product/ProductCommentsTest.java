/*
 * Follows the product page's comment entry into the comment list and checks paging, the
 * with-pictures filter and a picture that opens the gallery. The test keeps the adapter's data
 * list and waits on its size as each page or filter lands. Rows 0 and 1 of that list are header
 * rows, and the comments follow them.
 */
package com.dravador.android.app.product;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.bean.ProductCommentsBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommodityBigPicActivity;
import com.dravador.android.app.ui.ProductCommentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductCommentsTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void allThenWithPicturesPageByPageAndAPictureOpensTheGallery() {
        CommodityActivity a = CommodityTest.open("1002");
        // The comment block comes with the product answer, so it is waited for before the click.
        waitUntil("comment block", () -> a.findViewById(R.id.tv_talk_lay) != null);
        a.findViewById(R.id.tv_talk_lay).performClick();
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductCommentsActivity.class.getName(), start.getComponent().getClassName());

        ProductCommentsActivity c = Robolectric.buildActivity(ProductCommentsActivity.class, start).setup().get();
        // Product 1002 has 12 comments in all.
        assertEquals("12", ((TextView) c.findViewById(R.id.tv_right_num)).getText().toString());
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.rvGoods);
        List<ProductCommentsBean> rows = ((BaseQuickAdapter<ProductCommentsBean>) rv.getAdapter()).getData();
        // Two header rows plus a first page of 10 comments make 12 rows.
        waitUntil("first page", () -> rows.size() == 2 + 10);
        assertEquals(4.3f, rows.get(0).topScore, 0.001f);
        assertEquals("3", rows.get(1).picNum);
        assertEquals("会继续支持", rows.get(2).content);

        // A long scroll reaches the end and loads the last 2 of the 12 comments, giving 14 rows;
        // row 13 is the last comment.
        rv.scrollBy(0, 100000);
        waitUntil("second page", () -> rows.size() == 2 + 12);
        assertEquals("宝宝很爱喝，不上火", rows.get(13).content);

        ((ViewGroup) c.findViewById(R.id.sv_sorting_view)).getChildAt(1).performClick();
        // The second tab of the sorting view keeps only the 3 comments with pictures, so there are
        // 2 + 3 rows, and the last comment of page two is now row 4.
        waitUntil("with pictures", () -> rows.size() == 2 + 3);
        assertEquals("宝宝很爱喝，不上火", rows.get(4).content);

        // The row is scrolled into view so that its view holder exists before its second image is
        // clicked.
        rv.scrollToPosition(4);
        waitUntil("row with two pictures", () -> rv.findViewHolderForAdapterPosition(4) != null);
        rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_two).performClick();
        Intent gallery = shadowOf(c).getNextStartedActivity();
        assertEquals(CommodityBigPicActivity.class.getName(), gallery.getComponent().getClassName());
        CommodityBigPicActivity g = Robolectric.buildActivity(CommodityBigPicActivity.class, gallery).setup().get();
        // Tapping the second of two images opens the gallery at 2 of 2.
        assertEquals("2/2", ((TextView) g.findViewById(R.id.tv_big_pic_index)).getText().toString());
    }
}
