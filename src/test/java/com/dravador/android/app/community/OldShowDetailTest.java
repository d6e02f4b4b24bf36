/*
 * Robolectric tests of ShowPhotoDetailActivity, the detail page opened by a show id. One test
 * reads the post and its comments, replies to another user's comment through the EmojiView input,
 * likes the post and then checks the likers list. The other test deletes the logged-in user's own
 * show, both from the detail page and from a card on the square. The helpers server and comment
 * read the server's JSON over HTTP, so the assertions check what was stored and not only what the
 * screen shows. Each test starts from freshServer and logs in with loginDone, because every count
 * asserted depends on that starting data.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.community.ShowDetailTest.open;
import static com.dravador.android.app.community.SquareTabTest.loginDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivity;
import com.dravador.android.app.ui.showphoto.ZanListActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The old show detail (opened from the old topic page): the post, comment and reply, like; deleting one's own show. */
@RunWith(RobolectricTestRunner.class)
public class OldShowDetailTest {

    @Before
    public void setUp() {
        // Runs before every test, so the comment, like and feed counts asserted below do not carry
        // over the likes, comments or deletions of an earlier test.
        ShopTestSupport.freshServer();
    }

    /** What the stand-in server now answers on the path (zone host). */
    static JsonObject server(String path) throws Exception {
        // Reads the whole response as UTF-8 and parses it as one JSON object; Gson's
        // getAsJsonObject throws if the top level is not an object. Try-with-resources closes the
        // stream even when parsing fails.
        try (InputStreamReader in = new InputStreamReader(new URL("http://zone.shop.example" + path).openStream(),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The server's comment on the show with that text. */
    static JsonObject comment(String showId, String text) throws Exception {
        // Only page 1 with size 50 is fetched, so a comment past the first 50 would not be found
        // and the lookup fails.
        for (JsonElement e : server("/mzone_comment/get_show_comment_list?show_id=" + showId + "&page=1&size=50")
                .getAsJsonObject("data").getAsJsonArray("comment_list")) {
            // The content field is compared after URL-decoding it, so the match is against the
            // text as typed, not its encoded form.
            if (text.equals(URLDecoder.decode(e.getAsJsonObject().get("content").getAsString(), "UTF-8"))) {
                return e.getAsJsonObject();
            }
        }
        // Failing with the searched text names the missing comment in the test report.
        throw new AssertionError("no comment " + text);
    }

    /**
     * Checks direct children only, not deeper views. The list returned by texts must hold the
     * exact string, and the first matching child wins.
     */
    static View childWith(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void oldDetailShowsThePostAndTakesAReplyAndALike() throws Exception {
        loginDone("13800000001", "lin123456");
        ShowPhotoDetailActivity detail = open(ShowPhotoDetailActivity.class, "9001");
        View root = detail.findViewById(R.id.root_layout);
        // The detail loads asynchronously; the comment-count label reading 3 marks that the post
        // and its comments have arrived.
        waitUntil("detail", () -> texts(root).contains("评论(3)"));
        List<String> shown = texts(root);
        for (String s : new String[]{"林小满", "#晒晒我的宝贝# 宝宝第一次自己吃饭", "2人赞过", "好可爱！", "宝宝吃的是什么呀"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // reply to zhou's comment: tap it, type (the keyboard is up) and send
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.ll_pinglun_content);
        // Tapping another user's comment row makes the next message a reply to that comment's
        // author.
        childWith(comments, "好可爱！").performClick();
        EmojiView emoji = (EmojiView) detail.findViewById(R.id.emj_view);
        emoji.getEt().setText("谢谢夸奖");
        emoji.getSendBtn().performClick();
        waitUntil("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new row is found by the reply text and must also carry the replied-to author's name.
        assertTrue(texts(comments).toString(), texts(childWith(comments, "谢谢夸奖")).contains("周一一"));
        // Sending the reply raises the label from 3 to 4.
        assertTrue(texts(root).contains("评论(4)"));
        JsonObject reply = comment("9001", "谢谢夸奖");
        // The stored reply keeps the sender as uid 501 and the tapped comment's author as
        // reply_uid 502.
        assertEquals("501", reply.get("uid").getAsString());
        assertEquals("502", reply.get("reply_uid").getAsString());

        // The post starts at 2 likes, so one tap shows 3.
        detail.findViewById(R.id.rl_zan).performClick();
        waitUntil("liked", () -> texts(root).contains("3人赞过"));
        // The like is also checked in the server's zan_num, not only in the label.
        assertEquals("3", server("/mzone_show_action/show_detail?show_id=9001").getAsJsonObject("data").get("zan_num").getAsString());
        // the likers' page the row leads to (when more than five), latest first
        RecyclerView likers = (RecyclerView) open(ZanListActivity.class, "9001").findViewById(R.id.rv_list);
        // The likers page loads its rows asynchronously; waiting for exactly 3 rows means the new
        // like is included.
        waitUntil("likers", () -> likers.getAdapter().getItemCount() == 3);
        // Latest first, so the user who just liked comes before the two earlier likers.
        assertEquals(List.of("林小满", "陈大米", "周一一"), ShowDetailTest.allTexts(likers));
    }

    @Test
    public void ownShowIsDeletedFromTheOldDetailAndTheSquareOthersAreNotOffered() throws Exception {
        loginDone("13800000001", "lin123456");
        // someone else's show: no delete in the share dialog
        ShowPhotoDetailActivity other = open(ShowPhotoDetailActivity.class, "9002");
        waitUntil("other's detail", () -> texts(other.findViewById(R.id.root_layout)).contains("周一一"));
        // The share button opens a dialog; for a show by someone else its delete entry must not be
        // shown.
        other.findViewById(R.id.rl_fenxinag).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.share_delete).isShown());

        ShowPhotoDetailActivity own = open(ShowPhotoDetailActivity.class, "9004");
        waitUntil("own detail", () -> texts(own.findViewById(R.id.root_layout)).contains("周末带娃去公园，阳光正好"));
        own.findViewById(R.id.rl_fenxinag).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Delete opens a second, confirmation dialog, so the dialog fetched again next is the
        // confirmation and not the share dialog.
        share.findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_views_ok).performClick();
        // The detail activity finishes once the delete has gone through.
        waitUntil("deleted", own::isFinishing);
        // The detail request for the deleted id now answers with code 0.
        assertEquals(0, server("/mzone_show_action/show_detail?show_id=9004").get("code").getAsInt());

        // on the square: lin's other post, from its card's share dialog
        IndexActivity index = SquareTabTest.openSquareTab();
        RecyclerView square = SquareTabTest.list(SquareTabTest.child(index, "show_order_square"));
        // 4 modules and the 8 posts left
        waitUntil("square", () -> SquareTabTest.count(square) == 12);
        View post = SquareTabTest.postBy(square, "林小满");
        post.findViewById(R.id.rl_fenxinag).performClick();
        // On the card the same share-then-confirm order applies: the delete entry, then OK on the
        // newer dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_views_ok).performClick();
        // Removing the card drops the count from 12 to 11.
        waitUntil("card gone", () -> SquareTabTest.count(square) == 11);
        // Show 9001, the other post deleted from the card, is now gone on the server too.
        assertEquals(0, server("/mzone_show_action/show_detail?show_id=9001").get("code").getAsInt());
        JsonObject feed = server("/mzone_index/get_show_list?page=1&size=20").getAsJsonObject("data");
        // The public feed lists 7 shows after these two deletions.
        assertEquals(7, feed.getAsJsonArray("list").size());
    }
}
