/*
 * Robolectric test of the online parameters the app fetches from the server at launch. start runs
 * the splash screen as a launcher start, and param reads one kept parameter through the config
 * agent. serverParams edits the server's online object under the store's lock, and recommendRow
 * opens the settings screen to read one row's visibility. The test checks the first fetch, then
 * moves the server to version 2 with changed values and starts the app again. It checks that the
 * settings row hides and that the comment screen answers a send with the maintenance text from the
 * Switch parameter.
 */
package com.dravador.android.app.media;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.SplashActivity;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.ui.GoodThingCommentActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.SettingActivity;
import com.google.gson.JsonObject;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The online parameters: fetched when the app starts, kept, and read by the screens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    private Application app;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
    }

    private String param(String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(app, key);
    }

    /** The server's parameters change to a new version (as its operators would change them). */
    private static void serverParams(long version, String key, String value) {
        Object store = ServerState.field(shopserver.ShopServer.start(), "store");
        // The store object is locked while the JSON is changed, the same lock ServerState.media
        // takes.
        synchronized (store) {
            JsonObject online = (JsonObject) ServerState.data("online");
            // Both calls in the test pass version 2; the second keeps that version and adds
            // another key.
            online.addProperty("version", version);
            online.getAsJsonObject("params").addProperty(key, value);
        }
    }

    private int recommendRow() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new settings screen is built on each call, so the row reflects the parameters as they
        // are at that moment.
        return settings.findViewById(R.id.tv_recommend_apk).getVisibility();
    }

    @Test
    public void fetchedAtStartAndReadByTheScreens() {
        start();
        // The value "1" for is_show_app_recommend goes with the visible recommend row, and "0"
        // later goes with GONE.
        waitUntil("the online parameters", () -> "1".equals(param("is_show_app_recommend")));
        assertEquals("0", param("ali_oss_can_use"));
        assertEquals(View.VISIBLE, recommendRow());

        // a new version on the server: the next start fetches it, the screens follow it
        serverParams(2, "is_show_app_recommend", "0");
        // Switch holds a JSON string, and its nt text is what the toast at the end is expected to
        // show.
        serverParams(2, "Switch", "{\"talkSwitch\":\"1\",\"showPhotoSwitch\":\"0\",\"nt\":\"评论功能维护中，请稍后再试\"}");
        start();
        // The second start must replace the kept values with version 2's values.
        waitUntil("the new parameters", () -> "0".equals(param("is_show_app_recommend")));
        assertEquals(View.GONE, recommendRow());

        ShopTestSupport.login("13800000001", "lin123456");
        Intent article = new Intent(app, GoodThingDetailActivity.class).putExtra("raider_id", "41").putExtra("title", "新手妈妈囤货清单");
        GoodThingDetailActivity a = Robolectric.buildActivity(GoodThingDetailActivity.class, article).setup().get();
        // The author name 周一一 appearing in the window means the article has loaded.
        waitUntil("article", () -> ShopTestSupport.texts(a.getWindow().getDecorView()).contains("周一一"));
        a.findViewById(R.id.rl_talk_lay).performClick();
        GoodThingCommentActivity c = Robolectric.buildActivity(GoodThingCommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        EmojiView emoji = (EmojiView) c.findViewById(R.id.emj_view);
        emoji.getEt().setText("好用");
        emoji.getSendBtn().performClick();
        // The send is answered with a toast of the nt text from Switch.
        assertEquals("评论功能维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
