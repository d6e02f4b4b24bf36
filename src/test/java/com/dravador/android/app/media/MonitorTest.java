/*
 * Robolectric tests of the analytics agent that the app starts at launch, and of its web bridge.
 * find searches a list that ServerState copies out of the server's media store and returns the
 * first record whose field equals a value, and the tests poll it because records reach the server
 * asynchronously. The first test starts the splash screen and runs the service it launched. It
 * then keeps a screen open for over a second to check the page record, and opens the app through a
 * bridge URI to check the kept web id and the sent event. The second test drives the web view
 * client of the in-app browser by hand.
 */
package com.dravador.android.app.media;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.SplashActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.HelpActivity;
import com.google.gson.JsonObject;
import com.lorvatec.monitor.service.MonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Page analytics: screens and events are recorded and sent to the collector; the web bridge. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private Application app;

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonObject o : ServerState.media(list)) {
            // o.has skips records without the key, and values are compared as text, so a numeric
            // JSON value matches its string form.
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        // null means the record has not arrived yet, which waitUntil treats as keep polling.
        return null;
    }

    @Test
    public void pagesAndEventsAreRecordedAndSent() throws Exception {
        // the app starts: the agent is set up and its service started
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        // The service the splash screen started is taken from the application's record of started
        // services. It is then built and started by hand, because Robolectric does not run started
        // services on its own.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MonitorService.class, service).create().startCommand(0, 1);

        // a screen viewed for a while, then left: its page view reaches the collector
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        // Sleeping over a second before pause makes the page's end time at least 1000 ms after its
        // start, which is the gap asserted below.
        Thread.sleep(1100);
        help.pause();
        waitUntil("the page sent", () -> find("monitor_pages", "PN", "HelpActivity") != null);
        JsonObject page = find("monitor_pages", "PN", "HelpActivity");
        // The page record must carry the configured app key.
        assertEquals("LORVATEC_APP_KEY_PLACEHOLDER", page.get("appKey").getAsString());
        // PST and PET are sent as strings of millisecond times, and their difference is how long
        // the screen was shown.
        assertTrue(Long.parseLong(page.get("PET").getAsString()) - Long.parseLong(page.get("PST").getAsString()) >= 1000);

        // a web page opens the app through the bridge: the web visitor's id is kept, its event sent
        Intent bridge = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "h5sdk://bridge.example?EgId=web-77&eventName=%E9%A2%86%E5%88%B8&eventId=coupon_1&eventPro=%7B%22from%22%3A%22h5%22%7D"));
        // The manifest must route this URI to the splash activity. Otherwise resolveActivity
        // returns null and this line throws.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(bridge, 0).activityInfo.name);
        // The app reads EgId, eventName, eventId and eventPro from the URI query, and the EPD
        // check below expects eventPro as plain JSON after percent-decoding.
        Robolectric.buildActivity(SplashActivity.class, bridge.setClass(app, SplashActivity.class)).setup();
        // The web visitor's EgId is kept as HUID in the WInfo preferences.
        assertEquals("web-77", app.getSharedPreferences("WInfo", Context.MODE_PRIVATE).getString("HUID", ""));
        waitUntil("the event sent", () -> find("monitor_events", "EI", "coupon_1") != null);
        JsonObject event = find("monitor_events", "EI", "coupon_1");
        assertEquals("领券", event.get("EN").getAsString());
        assertEquals("{\"from\":\"h5\"}", event.get("EPD").getAsString());
    }

    @Test
    public void theBrowserInjectsTheTrackerAndReportsItsEvents() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        Intent open = new Intent(app, H5ShowActivity.class).putExtra("title", "活动").putExtra("infoUrl", "http://3g.mall.example/EGJS/sale");
        H5ShowActivity h5 = Robolectric.buildActivity(H5ShowActivity.class, open).setup().get();
        WebView web = (WebView) h5.findViewById(R.id.wvHelpInfo);
        // a page whose address marks it for tracking gets the tracker script
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://3g.mall.example/EGJS/sale");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:!function(){"));
        // another page gets none
        web.loadUrl("http://3g.mall.example/h5/about");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://3g.mall.example/h5/about");
        // For the other page the last loaded URL stays the page itself, showing no script was
        // loaded.
        assertEquals("http://3g.mall.example/h5/about", shadowOf(web).getLastLoadedUrl());
        // the tracker's requests become events and page views
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://3g.mall.example/EGEvent?eventName=share&eventId=web_share&eventPro=x");
        waitUntil("the web event sent", () -> find("monitor_events", "EI", "web_share") != null);
        List<JsonObject> events = ServerState.media("monitor_events");
        // Exactly one event record is allowed, so neither of the two page loads above may have
        // produced an event.
        assertEquals(1, events.size());
        assertEquals("share", events.get(0).get("EN").getAsString());
    }
}
