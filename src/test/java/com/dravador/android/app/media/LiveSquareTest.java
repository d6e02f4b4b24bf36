/*
 * Robolectric test of the live square list of live rooms and videos loaded from the shop server.
 * row scrolls a RecyclerView to a position and waits until that position's holder is laid out, so
 * rows off the first screen can still be read. The test checks the texts of the first three rows.
 * It then checks that a video row starts the video player with its id, and that a room row shows
 * its products dialog, whose buy button opens the product screen and closes the dialog.
 */
package com.dravador.android.app.media;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.stroll.ActivityLiveSquare;
import com.dravador.android.app.ui.stroll.ActivityVideoPlay;
import com.dravador.android.app.view.LiveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The live square: live rooms and videos; a video opens its page, a room the dialog of its products. */
@RunWith(RobolectricTestRunner.class)
public class LiveSquareTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
        // scrolled and polled first, and the lookup is repeated after the wait.
        list.scrollToPosition(i);
        waitUntil("laid out", () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void roomsAndVideosOpenTheirProductsAndPage() {
        ActivityLiveSquare a = Robolectric.buildActivity(ActivityLiveSquare.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_list);
        // The list is expected to hold four entries, rooms and videos together.
        waitUntil("rooms and videos", () -> list.getAdapter().getItemCount() == 4);
        // Each row's texts are checked in order: title, host name, then the status with its time
        // for rooms or the duration for videos.
        assertEquals(List.of("周末育儿直播间", "林小满", "预告 2099-06-01 20:00:00"), texts(row(list, 0)));
        assertEquals(List.of("美妆小课堂", "周一一", "回放 2024-05-02 19:30:00"), texts(row(list, 1)));
        assertEquals(List.of("春季育儿好物直播回放", "林小满的春季好物清单", "01:35"), texts(row(list, 2)));

        row(list, 2).performClick();
        // getNextStartedActivity consumes the recorded start, so the later product check sees only
        // the intent started by the buy button.
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityVideoPlay.class.getName(), video.getComponent().getClassName());
        assertEquals("601", video.getStringExtra("id"));

        // the first room: the dialog of its products, 10 a page
        row(list, 0).performClick();
        waitUntil("room dialog", () -> ShadowDialog.getLatestDialog() instanceof LiveDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog room = ShadowDialog.getLatestDialog();
        RecyclerView products = (RecyclerView) room.findViewById(R.id.recyclerView);
        // The wait is for 11 adapter items, one more than a page of ten products.
        waitUntil("products", () -> products.getAdapter().getItemCount() == 11);
        View first = row(products, 0);
        // The message argument prints the row's texts if the check fails.
        assertTrue(texts(first).toString(), texts(first).containsAll(List.of("樱田", "樱田 婴儿纸尿裤", "去购买")));
        first.findViewById(R.id.tv_buy).performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1001", product.getStringExtra("product_id"));
        // Tapping buy must both start the product screen and dismiss the room dialog.
        assertFalse(room.isShowing());
    }
}
