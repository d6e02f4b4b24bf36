/*
 * Robolectric tests of the push receiver declared in the manifest. push wraps a type t, a target
 * id, an md5 and p_event into the message JSON, broadcasts it, and idles the main looper so any
 * notification is posted before it returns. shown and withText read the notifications Robolectric
 * recorded, and target pulls the intent held by a notification's content PendingIntent. The tests
 * cover one target screen per type, dropping a repeated md5, the do-not-disturb hours, and binding
 * the registered push ids to the logged-in user on the server.
 */
package com.dravador.android.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.receiver.PushMessageReceiver;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.PushLinkActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.VReaderDetailActivity;
import com.dravador.android.app.ui.XinpinActivity;
import com.dravador.android.app.ui.guangchang.PrizeListActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.JsonObject;

import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Pushed messages reach the manifest's receiver and become notifications that open their target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String t, String id, String md5, String pEvent, String text) {
        JsonObject custom = new JsonObject();
        custom.addProperty("t", t);
        custom.addProperty("id", id);
        custom.addProperty("md5", md5);
        custom.addProperty("p_event", pEvent);
        JsonObject data = new JsonObject();
        data.addProperty("description", text);
        data.add("custom_content", custom);
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 1);
        msg.add("data", data);
        // setPackage makes the broadcast explicit to this app, so it reaches the receiver declared
        // in the manifest.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", msg.toString()));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // caller counts notifications.
        ShadowLooper.idleMainLooper();
    }

    private List<Notification> shown() {
        return shadowOf(nm).getAllNotifications();
    }

    private Notification withText(String text) {
        for (Notification n : shown()) {
            // String.valueOf turns a missing text into "null", which none of the expected texts
            // equals.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** The activity the notification opens. */
    private static Intent target(Notification n) {
        // getSavedIntent returns the Intent the PendingIntent was created with.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeOpensItsTargetAndARepeatIsDropped() {
        // Each row holds the type, the id, p_event, the expected activity, and the extra that must
        // carry the id, or null when no extra is checked. Types 2 and 6 both open
        // SingleEventActivity and differ by extra name, and only 6 sends p_event "1".
        Object[][] cases = {
                {"2", "301", "", SingleEventActivity.class, "activity_id"},
                {"3", "1001", "", CommodityActivity.class, "product_id"},
                {"4", "801", "", VReaderDetailActivity.class, "article_id"},
                {"5", "http://3g.mall.example/sale", "", PushLinkActivity.class, "link"},
                {"6", "302", "1", SingleEventActivity.class, "topic_id"},
                {"7", "71", "", TopicDetailActivity.class, "topic_id"},
                {"8", "72", "", PrizeListActivity.class, "topic_id"},
                {"9", "0", "", XinpinActivity.class, null},
                {"10", "401", "", GoodThingDetailActivity.class, "raider_id"},
                {"99", "9001", "", ShowPhotoDetailActivityNew.class, "show_id"},
        };
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            // Every push has its own md5 and text, so after push i there must be exactly i + 1
            // notifications.
            push((String) c[0], (String) c[1], "md5-" + i, (String) c[2], "消息" + i);
            assertEquals("t=" + c[0], i + 1, shown().size());
        }
        // each notification still opens its own target with its own ids (t 2 and 6 share a screen)
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            Intent target = target(withText("消息" + i));
            assertEquals("t=" + c[0], ((Class<?>) c[3]).getName(), target.getComponent().getClassName());
            if (c[4] != null) {
                assertEquals("t=" + c[0], c[1], target.getStringExtra((String) c[4]));
            }
        }
        // Case index 3 is type 5, whose link screen must receive the message text as its title
        // extra.
        assertEquals("消息3", target(withText("消息3")).getStringExtra("title"));
        // the same message again (same md5): dropped
        push("3", "1001", "md5-9", "", "消息9");
        assertEquals(cases.length, shown().size());
    }

    @Test
    public void noneInTheDoNotDisturbHours() {
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        // The window is built from the current time as HH:mm strings; at 14:20, for example, it
        // runs from 13:20 to 15:20, so now falls inside it.
        LocalTime now = LocalTime.now();
        sp.putString("no_disturb_start", now.minusHours(1).toString("HH:mm"));
        sp.putString("no_disturb_end", now.plusHours(1).toString("HH:mm"));
        push("3", "1001", "quiet-1", "", "安静时段");
        assertTrue(shown().isEmpty());
        // outside the hours it shows
        sp.putString("no_disturb_start", now.plusHours(1).toString("HH:mm"));
        sp.putString("no_disturb_end", now.plusHours(2).toString("HH:mm"));
        // A fresh md5 keeps the repeat rule from being what hides this notification.
        push("3", "1001", "quiet-2", "", "安静时段过了");
        assertEquals(1, shown().size());
    }

    @Test
    public void registrationBindsTheLoggedInUser() {
        ShopTestSupport.login("13800000001", "lin123456");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_REGISTERED).setPackage(app.getPackageName())
                .putExtra("channel_id", "ch-42").putExtra("user_id", "pu-7"));
        // The bind request goes to the server asynchronously, so the server's push_bindings list
        // is polled until one record appears.
        ShopTestSupport.waitUntil("bound", () -> ServerState.media("push_bindings").size() == 1);
        JsonObject b = ServerState.media("push_bindings").get(0);
        // The binding must carry the logged-in user's uid, 501 here, together with the channel and
        // push user ids from the broadcast.
        assertEquals("501", b.get("uid").getAsString());
        assertEquals("ch-42", b.get("channel_id").getAsString());
        assertEquals("pu-7", b.get("push_user_id").getAsString());
    }
}
