/*
 * Checks the points screen for the first seeded user. Its list starts with a header row holding
 * the balance and the exchange rules, followed by a paged log, newest first, that loads one more
 * page on scroll and no further page after. Exchanging points for a coupon goes through the
 * exchange screen and back, after which the log reloads and the balance drops. Every read of the
 * balance first idles the main looper, because the shown number counts up to its value.
 */
package com.dravador.android.app.perks;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.perks.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.ExchangeBaodouActivity;
import com.dravador.android.app.ui.UserRedPackageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded balance of 320 and the seeded log.
        ShopTestSupport.freshServer();
        Screens.login("13800000001", "lin123456");
    }

    private static UserRedPackageActivity points() {
        return start(UserRedPackageActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRedPackageActivity.class));
    }

    private static String balance(UserRedPackageActivity a) {
        // Two seconds let the count-up finish. Reading sooner could give a number partway to the
        // balance.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the count-up
        return a.redPackageMoney.getText().toString();
    }

    @Test
    public void balanceAndLogNewestFirstThenTheNextPage() {
        UserRedPackageActivity a = points();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lv_red_package_money);
        // the balance row, then one page of ten records
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("320", balance(a));
        List<String> newest = Screens.texts(list.getChildAt(1));
        // The newest record comes right after the header row, at child 1.
        assertTrue(newest.toString(), newest.contains("分享签到") && newest.contains("+10"));

        // Scrolling far past the end triggers the next page. It adds three records, so the count
        // goes from 11 to 14.
        list.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 14);
        list.scrollBy(0, 100000);
        // A second scroll plus a second of idling must leave 14 items, showing no third page is
        // loaded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no third page", 14, list.getAdapter().getItemCount());
    }

    @Test
    public void exchangePointsForACoupon() {
        UserRedPackageActivity a = points();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lv_red_package_money);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        GridView rules = (GridView) list.getChildAt(0).findViewById(R.id.gv_categpry_baodou);
        // There are four exchange rules, and the last one costs 1000 points.
        assertEquals(4, rules.getAdapter().getCount());
        List<String> last = Screens.texts(rules.getAdapter().getView(3, null, rules));
        assertEquals(List.of("￥70", "1000宝豆"), last);

        // 1000 points are more than the 320 held: the exchange cannot be asked for
        rules.getAdapter().getView(3, null, rules).performClick();
        ShadowActivity.IntentForResult tooDear = Screens.startedForResult(a);
        ExchangeBaodouActivity refused = start(ExchangeBaodouActivity.class, tooDear.intent);
        TextView no = (TextView) refused.findViewById(R.id.tv_exchange_submit);
        assertFalse(no.isEnabled());
        assertEquals("宝豆不足", no.getText().toString());

        rules.getAdapter().getView(0, null, rules).performClick();
        ShadowActivity.IntentForResult toExchange = Screens.startedForResult(a);
        // The exchange screen is started with request code 111.
        assertEquals(111, toExchange.requestCode);
        ExchangeBaodouActivity ex = start(ExchangeBaodouActivity.class, toExchange.intent);
        // The first rule's screen shows its cost of 100 points.
        assertTrue(Screens.shows(ex, "需要 100 宝豆"));
        ex.findViewById(R.id.tv_exchange_submit).performClick();
        waitUntil("exchanged", ex::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());

        // A RESULT_OK with no data is enough for the list to reload from its first page, where the
        // -100 exchange is now the newest record.
        shadowOf(a).receiveResult(toExchange.intent, Activity.RESULT_OK, null);
        waitUntil("the new log", () -> list.getAdapter().getItemCount() == 11
                && list.getChildAt(1) != null && Screens.texts(list.getChildAt(1)).contains("-100"));
        // The balance drops from 320 to 220, which is 320 − 100.
        assertEquals("220", balance(a));
        assertTrue(Screens.texts(list.getChildAt(1)).contains("兑换5元代金券"));
    }
}
