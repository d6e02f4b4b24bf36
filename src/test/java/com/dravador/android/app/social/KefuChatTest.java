/*
 * Checks the customer-service chat. The plain and routed starter activities must each finish and
 * start ChatActivity, which the test then builds from that intent. A guest chats under a name made
 * from the stored device id, a logged-in user under the nickname, both read from XNSDKUICore's
 * _uname field. send types into the chat's input, clicks 发送 and waits for the message list to grow
 * by one; the product page's routed start must also show the product card.
 */
package com.dravador.android.app.social;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.StartKefuChatActivity;
import com.dravador.android.app.ui.StartKefuRoutedChatActivity;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uicore.XNSDKUICore;

/** Customer service: the chat opens for a guest or the logged-in user, takes a text, and shows a product's card. */
@RunWith(RobolectricTestRunner.class)
public class KefuChatTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first search for the first view of cls, root included, with no visibility check,
        // so a hidden view can be returned; null when none is found.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The chat screen the starter opened (it finishes itself at once). */
    private static ChatActivity chatFrom(Activity starter) {
        // The starter must already be finishing, and the very next intent started in the
        // application must be the chat; any other start in between fails the assertion.
        assertTrue(starter.isFinishing());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    private static List<String> shown(ChatActivity chat) {
        View root = chat.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout makes the ListView create its row views, whose
        // texts are then read; before layout the adapter can hold messages that no row yet shows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
    }

    @Test
    public void guestChatsAsTheDeviceAndTheTextShows() {
        // The guest name is built from this device id, so it is stored before the starter runs.
        SPManagement.getSPUtilInstance("bbgz").putString("device_id", "866000000000001");
        // as the home, me, order and cashier screens start it
        Activity starter = Robolectric.buildActivity(StartKefuChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartKefuChatActivity.class)).setup().get();
        ChatActivity chat = chatFrom(starter);
        assertEquals("宝贝客_866000000000001", XNSDKUICore.getInstance()._uname);
        send(chat, "纸尿裤什么时候到货？");
        assertTrue(shown(chat).contains("纸尿裤什么时候到货？"));
        // A plain chat shows no product card.
        assertEquals(View.GONE, chat.fl_Showgoods.getVisibility());
        // ".top" with no http or www address to link
        send(chat, "联系 kefu@shop.top");
        assertTrue(shown(chat).contains("联系 kefu@shop.top"));
    }

    private static void send(ChatActivity chat, String text) {
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        // Counts items before sending so the wait requires exactly one new message; every
        // touchable Button labelled 发送 is clicked, and the first EditText and ListView in tree
        // order are the ones used.
        int before = list.getAdapter().getCount();
        find(chat.getWindow().getDecorView(), EditText.class).setText(text);
        for (View v : chat.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && "发送".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        waitUntil("sent", () -> list.getAdapter().getCount() == before + 1);
    }

    @Test
    public void loggedInUserChatsUnderTheirNickname() {
        Social.login("13800000001", "lin123456");
        chatFrom(Robolectric.buildActivity(StartKefuChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartKefuChatActivity.class)).setup().get());
        assertEquals("林小满", XNSDKUICore.getInstance()._uname);
    }

    @Test
    public void productPageOpensTheChatWithTheProductCard() {
        CommodityActivity product = Robolectric.buildActivity(CommodityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class).putExtra("product_id", "1001"))
                .setup().get();
        // Waits for the product name so the page has loaded its product before the chat icon is
        // tapped.
        waitUntil("product", () -> ((TextView) product.findViewById(R.id.tv_commodity_name)).length() > 0);
        product.findViewById(R.id.imavKefuChat).performClick();
        // The product page starts the routed starter rather than the chat itself; building that
        // starter from its intent must yield a chat with the product card visible and showing the
        // product's name.
        Intent routed = shadowOf(product).getNextStartedActivity();
        assertEquals(StartKefuRoutedChatActivity.class.getName(), routed.getComponent().getClassName());
        ChatActivity chat = chatFrom(Robolectric.buildActivity(StartKefuRoutedChatActivity.class, routed).setup().get());
        assertEquals(View.VISIBLE, chat.fl_Showgoods.getVisibility());
        assertTrue(texts(chat.fl_Showgoods).contains("樱田 婴儿纸尿裤"));
    }
}
