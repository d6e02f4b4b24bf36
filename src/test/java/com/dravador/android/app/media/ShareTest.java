/*
 * Exercises the share sheet from three screens under Robolectric, each test starting from a fresh
 * fake server. A square post in the index tab, the day's sign-in success view and an article page
 * are each opened, and their share dialog is then driven one target at a time. sheet opens a
 * post's dialog, and post scans the square feed for the row holding a given text. Each target is
 * checked by what it leaves behind: clipboard text, the latest toast, or the intent the activity
 * started. The square test then replays a successful WeChat answer through WXEntryActivity and
 * reads the share the fake server recorded through shares().
 */
package com.dravador.android.app.media;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.ui.VReaderDetailActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.galridor.android.app.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;

import java.util.List;

/** Sharing a show through the share sheet, and the server hearing of a completed share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * Clicks the post's share row, takes ShadowDialog's most recent dialog and asserts it is
     * showing. Callers open a new sheet before each target instead of keeping one dialog, so every
     * target click starts from an open sheet.
     */
    private static Dialog sheet(View post) {
        post.findViewById(R.id.rl_fenxinag).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The first post row of the square feed whose texts hold text, or null. */
    static View post(RecyclerView square, String text) {
        // A missing adapter means the feed has not loaded yet. Returning null lets the caller's
        // waitUntil keep polling instead of failing.
        if (square.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < square.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            // Scrolling to each position first gives every row a chance to be bound before it is
            // checked.
            square.scrollToPosition(i);
            // The condition is always true, so this call is here only for whatever waitUntil does
            // before its first check. That is what gives the scrolled row a chance to be laid out.
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = square.findViewHolderForAdapterPosition(i);
            // The view type is compared with the post layout's id, so rows of any other type are
            // skipped even if they hold the text. The first match in adapter order wins.
            if (h != null && h.getItemViewType() == R.layout.ac_square_item && texts(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        return null;
    }

    @Test
    public void shareAShowFromTheSquare() {
        ShopTestSupport.login("13800000001", "lin123456");
        // Set before buildActivity so the index screen opens on the show tab when it sets up.
        IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_SHOW_ORDER;
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Fragment parent = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.TAG_SHOW_ORDER);
        // getView stays null until the child fragment has created its view, so both the fragment
        // and its view are awaited before the recycler is looked up.
        waitUntil("square", () -> parent.getChildFragmentManager().findFragmentByTag("show_order_square") != null
                && parent.getChildFragmentManager().findFragmentByTag("show_order_square").getView() != null);
        RecyclerView square = (RecyclerView) parent.getChildFragmentManager().findFragmentByTag("show_order_square")
                .getView().findViewById(R.id.recyclerView);
        // post returns a view rather than caching one, so it is looked up again once the wait has
        // seen it appear.
        waitUntil("chen's post", () -> post(square, "陈大米") != null);
        View post = post(square, "陈大米");

        sheet(post).findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getText().toString();
        // The (?s) flag lets . cross line breaks, so the share text before the link may span
        // several lines. The copied text must end in a space, a link and /h5/show/ followed by
        // digits.
        assertTrue(copied, copied.matches("(?s).+ http://.+/h5/show/\\d+"));
        assertEquals("分享信息已经复制至剪贴板", ShadowToast.getTextOfLatestToast());
        // Everything after the last slash is the show id; a copied text ending in /h5/show/42
        // gives "42". It is compared later with the id the server records for the share.
        String showId = copied.substring(copied.lastIndexOf('/') + 1);

        // Neither app is installed on the Robolectric host, so both targets end in a toast and
        // start nothing.
        sheet(post).findViewById(R.id.share_weixin).performClick();
        assertEquals("很抱歉！您未安装微信程序，请安装后再次进行分享", ShadowToast.getTextOfLatestToast());
        sheet(post).findViewById(R.id.share_qq).performClick();
        assertEquals("您尚未安装QQ，请安装后再分享", ShadowToast.getTextOfLatestToast());

        sheet(post).findViewById(R.id.share_weibo).performClick();
        // The Weibo target starts an activity instead of sharing directly. The intent is replayed
        // into a real WeiBoShareActivity to read the text it prefills.
        Intent weibo = shadowOf(index).getNextStartedActivity();
        assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
        WeiBoShareActivity wb = Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup().get();
        // the Weibo text to edit before sending; the send itself fetches the picture through Fresco,
        // whose native memory pool this host lacks (see the report)
        assertEquals(copied, ((TextView) wb.findViewById(R.id.et_weibo_share_text)).getText().toString());
        // Copying, the two refused targets and opening the Weibo screen have all left the server's
        // share list empty. The one share expected below therefore comes only from the WeChat
        // answer.
        assertTrue(shares().isEmpty());

        // WeChat answers that the share went out: the square reports it to the server
        Bundle answer = new Bundle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode 0 is the SDK's success code. toBundle writes the answer as extras that the entry
        // activity reads from its intent.
        resp.errCode = 0;
        resp.toBundle(answer);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup();
        // The report is sent asynchronously, so the test waits for exactly one record rather than
        // reading at once.
        waitUntil("share reported", () -> shares().size() == 1);
        JsonObject share = shares().get(0);
        // The reported origin_id must equal the show id parsed from the clipboard, tying the share
        // to the post that was shared.
        assertEquals(showId, share.get("origin_id").getAsString());
        assertEquals("朋友圈分享成功", share.get("ext").getAsString());
        assertEquals("501", share.get("uid").getAsString());
    }

    @Test
    public void smsShareOfTheDaysSignIn() {
        ShopTestSupport.login("13800000001", "lin123456");
        // The profile is awaited before the sign-in screen is opened.
        waitUntil("profile", () -> UserInfoManage.getInstance().getUserInfo() != null);
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        // Tapping rl_big_v signs in; the success layout becomes visible only after the server
        // accepts the sign-in.
        waitUntil("sign-in screen", () -> a.findViewById(R.id.rl_big_v).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rl_big_v).performClick();
        waitUntil("signed", () -> a.findViewById(R.id.rl_success_lay).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The body must be a fixed phrase holding a run of digits for the day's count, then a
        // space and a link ending in /sign.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").matches("我在示例海淘签到领了\\d+宝豆 http://.+/sign"));
    }

    @Test
    public void shareAnArticleByCopyAndSms() {
        // as the show feed and the article push open it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VReaderDetailActivity.class).putExtra("article_id", "801");
        VReaderDetailActivity a = Robolectric.buildActivity(VReaderDetailActivity.class, open).setup().get();
        TextView share = (TextView) a.findViewById(R.id.title_layout_right_text);
        // The share text in the title bar becomes visible only once the article has loaded, so
        // clicking it earlier could open nothing.
        waitUntil("article", () -> share.getVisibility() == View.VISIBLE);
        assertEquals("宝宝辅食添加时间表", ((TextView) a.findViewById(R.id.tv_vreader_title)).getText().toString());

        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the article title, a space and a link ending in /article/801, the id
        // passed in the intent.
        assertTrue(clip.getText().toString(), clip.getText().toString().matches("宝宝辅食添加时间表 http://.+/article/801"));
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body equals the clipboard text, so both targets carry the same share text.
        assertEquals(clip.getText().toString(), sms.getStringExtra("sms_body"));
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        assertEquals("您尚未安装QQ，请安装后再分享", ShadowToast.getTextOfLatestToast());
    }

    static List<JsonObject> shares() {
        // Reads the fake server's recorded "shares" list. setUp gives each test a fresh server, so
        // the list starts empty.
        return ServerState.media("shares");
    }
}
