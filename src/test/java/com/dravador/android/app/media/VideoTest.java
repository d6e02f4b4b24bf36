/*
 * Tests the video play screen against a fresh fake server per test. network sets the connection
 * type Robolectric reports, open starts ActivityVideoPlay with an id and waits for its detail, and
 * state reads the player's state from ShadowVideoView. Together they check the detail texts and
 * video path, the product list paging, play and pause on Wi-Fi, and that the share button does
 * nothing on an empty page. They also check the mobile-data prompt, whose outcome depends on what
 * earlier opens in the same test did: once the prompt is confirmed, later opens only warn, until
 * the settings ask for a reminder every time.
 */
package com.dravador.android.app.media;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.SettingActivity;
import com.dravador.android.app.ui.stroll.ActivityVideoPlay;
import com.dravador.android.app.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The video page: its detail, the player, its products page by page, the mobile-data warning. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The exact toast expected whenever playback starts over a non-Wi-Fi network.
     */
    static final String WARNING = "您正在使用非WIFI网络播放，将产生流量费用！";

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * Replaces the active network with a connected one of the given type and subtype 0. Tests call
     * it before open so the screen sees that type from the start.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    static ActivityVideoPlay open(String eid) {
        // as ActivityVideoPlay.actionStart puts it
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoPlay.class).putExtra("id", eid);
        ActivityVideoPlay a = Robolectric.buildActivity(ActivityVideoPlay.class, started).setup().get();
        // content_layout becomes visible only once the detail has loaded, so returned activities
        // always have their texts and player set.
        waitUntil("video detail", () -> a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    static int state(Activity a) {
        return ((ShadowVideoView) shadowOf((VideoView) a.findViewById(R.id.videoview))).getCurrentVideoState();
    }

    @Test
    public void loadsPlaysAndPagesItsProducts() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityVideoPlay a = open("601");
        assertTrue(texts(a.findViewById(R.id.content_layout)).containsAll(
                java.util.List.of("春季育儿好物直播回放", "01:35", "林小满的春季好物清单")));
        VideoView player = (VideoView) a.findViewById(R.id.videoview);
        assertEquals("http://ma2.shop.example/media/v601.mp4", shadowOf(player).getVideoPath());

        RecyclerView list = (RecyclerView) a.findViewById(R.id.video_play_recyclerView);
        // The first page fills 11 rows, 10 products and a footer row. A large scroll reaches the
        // end and loads the next page, which brings the count to 13, two more rows.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 11); // 10 products and the footer
        list.scrollBy(0, 100000);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 13);

        // on Wi-Fi a tap on the cover plays at once
        a.findViewById(R.id.video_im_layout).performClick();
        assertEquals(ShadowVideoView.START, state(a));
        assertEquals(View.GONE, a.findViewById(R.id.go_to_play).getVisibility());
        // Tapping the pause control moves the player out of START.
        a.findViewById(R.id.iv_play_pause).performClick();
        assertNotEquals(ShadowVideoView.START, state(a));
    }

    @Test
    public void shareOnAVideoWithoutADetailOpensNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoPlay.class).putExtra("id", "999");
        ActivityVideoPlay a = Robolectric.buildActivity(ActivityVideoPlay.class, started).setup().get();
        // With no detail for this id, the empty layout is shown instead of content_layout, which
        // is why open is not used here.
        waitUntil("the empty page", () -> a.findViewById(R.id.video_play_empty_lay).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.video_play_share).performClick();
        // instanceof is false for null too, so the test passes whether no dialog opened at all or
        // some other kind did.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void mobileDataWarnsOnceOrEveryTimeAsTheSettingsSay() {
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityVideoPlay a = open("601");
        a.findViewById(R.id.video_im_layout).performClick();
        // On mobile data a tap on the cover shows the go_to_play overlay and does not start
        // playback. Only the overlay's button starts it, and with the warning toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.go_to_play).getVisibility());
        assertNotEquals(ShadowVideoView.START, state(a));
        a.findViewById(R.id.go_to_play_tv).performClick();
        assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.START, state(a));

        // the next time: no question, only the warning
        ShadowToast.reset();
        ActivityVideoPlay b = open("601");
        b.findViewById(R.id.video_im_layout).performClick();
        // After one confirmation the overlay is skipped, but the warning toast is still shown and
        // playback starts at once.
        assertEquals(View.GONE, b.findViewById(R.id.go_to_play).getVisibility());
        assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.START, state(b));

        // the settings ask to be reminded every time
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Choosing the every-time reminder in the settings brings the overlay back for the next
        // open, and playback waits again.
        settings.findViewById(R.id.everyone_layout).performClick();
        ActivityVideoPlay c = open("601");
        c.findViewById(R.id.video_im_layout).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.go_to_play).getVisibility());
        assertNotEquals(ShadowVideoView.START, state(c));
    }
}
