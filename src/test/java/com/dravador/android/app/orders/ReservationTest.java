/*
 * Drives the reminders screen under Robolectric against a freshly reset shop server. One test
 * enters the screen from a sale's title-bar button and checks three reminder rows in adapter
 * order: an upcoming sale with a day countdown and a cancel button, a running sale and an ended
 * sale. It then cancels the upcoming reminder and sees the server's bookings shrink, opens the
 * running sale, and checks the countdown callback is no longer posted once the screen is
 * destroyed. The other test logs in as a user with no reminders and expects the empty tip.
 */
package com.dravador.android.app.orders;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.MyReservationActivity;
import com.dravador.android.app.ui.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** My reminders (MyReservationActivity), reached from a sale's screen. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Resetting before every test means the bookings count checked after a cancel always starts
     * from the same seeded data.
     */
    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * The cast is unchecked because getAdapter returns a wildcard-typed adapter, and rows needs
     * one typed on ViewHolder to call createViewHolder and bindViewHolder.
     */
    @SuppressWarnings("unchecked")
    private static List<View> rows(RecyclerView rv) {
        // Each position gets a newly created and bound holder instead of the RecyclerView's
        // laid-out children, so every row can be read whether or not layout has run. Clicks on
        // these detached views still reach whatever listeners binding sets. For example, three
        // items give three bound views in adapter order.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    @Test
    public void remindersWithCountdownsAndCancelOne() {
        // The login has to come first, because both the sale screen and the reminders screen it
        // opens load data for the session's user.
        ShopTestSupport.login("13800000001", "lin123456");
        SingleEventActivity sale = Robolectric.buildActivity(SingleEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleEventActivity.class).putExtra("activity_id", "61")).setup().get();
        // On sale 61's screen the right title text is the way in, and the click is expected to
        // start the reminders activity.
        sale.findViewById(R.id.title_layout_right_text).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        assertEquals(MyReservationActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is kept so the test can drive the pause, stop and destroy steps at its
        // end.
        ActivityController<MyReservationActivity> screen = Robolectric.buildActivity(MyReservationActivity.class, intent).setup();
        MyReservationActivity a = screen.get();
        RecyclerView rv = a.findViewById(R.id.recyclerViewReservation);
        // The condition is polled until the server's answer has been applied and the adapter holds
        // all three reminders.
        waitUntil("reminders", () -> rv.getAdapter().getItemCount() == 3);
        List<View> rows = rows(rv);
        List<String> coming = texts(rows.get(0));
        assertEquals("樱田母婴周", coming.get(0));
        // Only the countdown's shape (starts with 剩, ends with 天) is checked, at the third text of
        // the first row, so the day count can change with the clock without breaking the test.
        assertTrue(coming.toString(), coming.get(2).startsWith("剩") && coming.get(2).endsWith("天"));
        assertTrue(coming.contains("取消提醒") || rows.get(0).findViewById(R.id.tv_cancel).getVisibility() == View.VISIBLE);
        assertTrue(texts(rows.get(1)).contains("活动已经开始"));
        assertTrue(texts(rows.get(2)).contains("活动已经结束"));
        // A running sale's row hides its cancel control.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_cancel).getVisibility());

        rows.get(0).findViewById(R.id.tv_cancel).performClick();
        // The adapter dropping to two rows shows the screen took the cancel, and the server's
        // bookings list must also hold two.
        waitUntil("cancelled", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, ServerOrders.list("bookings").size());
        // Rows are rebound after the cancel, so the former second row, the running sale, is now
        // first.
        assertEquals("雪岭美妆节", texts(rows(rv).get(0)).get(0));

        // a running sale opens its screen
        rows(rv).get(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleEventActivity.class.getName(), open.getComponent().getClassName());
        // The running sale's row passes its own id, 62, to the sale screen.
        assertEquals("62", open.getStringExtra("activity_id"));

        // closing the screen stops the rows' countdown
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // Destroying the screen is expected to remove the adapter's ticker from its handler. The
        // private fields "handler" and "ticker" are read reflectively, so renaming either breaks
        // this check.
        screen.pause().stop().destroy();
        Handler handler = (Handler) ServerOrders.field(adapter, "handler");
        assertFalse(handler.hasCallbacks((Runnable) ServerOrders.field(adapter, "ticker")));
    }

    @Test
    public void noRemindersShowsTheEmptyTip() {
        ShopTestSupport.login("13800000003", "chen123456");
        MyReservationActivity a = Robolectric.buildActivity(MyReservationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReservationActivity.class)).setup().get();
        // The empty view turning visible shows the empty answer was handled, and only then is the
        // zero item count asserted.
        waitUntil("empty", () -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerViewReservation)).getAdapter().getItemCount());
    }
}
