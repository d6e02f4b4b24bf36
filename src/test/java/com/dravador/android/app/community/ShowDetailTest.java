/*
 * Robolectric tests of ShowPhotoDetailActivityNew and CommentListActivity, each opened by a show
 * id. The helper open passes the id as the "show_id" extra and takes the activity through setup;
 * the other test classes reuse it. allTexts and commentRows walk a RecyclerView position by
 * position, because only rows that are laid out have a view holder. The tests cover the detail's
 * content, its related posts and topic link, and sending a comment. They also cover the comments
 * list refusing empty and filtered text, and a reply made by tapping a comment, with the server's
 * stored reply checked afterwards.
 */
package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.elrono.android.sdk.utils.SPManagement;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.ui.guangchang.CommentListActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A post's detail page and its comments list. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    /**
     * Robolectric's setup() takes the activity through create, start, resume and visible, so its
     * first loads have already started when this returns.
     */
    static <T extends Activity> T open(Class<T> cls, String showId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("show_id", showId);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of every row of the list, scrolling each into view. */
    static List<String> allTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // An off-screen row has no view holder, so each position is scrolled to before it is
        // looked up.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // A row still without a holder is skipped, not failed, so the result can miss rows;
            // callers assert only on texts they expect.
            if (h != null) {
                out.addAll(texts(h.itemView));
            }
        }
        return out;
    }

    @Test
    public void detailShowsPostProductsCommentsRelatedAndTakesAComment() {
        login("13800000001", "lin123456");
        ShowPhotoDetailActivityNew detail = open(ShowPhotoDetailActivityNew.class, "9001");
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_detail);
        // banner, author, products, comments, title, then the posts sharing topic 71 or tag 84
        waitUntil("detail and related", () -> list.getAdapter().getItemCount() == 8);
        List<String> shown = allTexts(list);
        assertTrue(shown.toString(), shown.contains("宝宝吃的是什么呀"));
        assertTrue(shown.toString(), shown.contains("相关晒图"));
        // the post's "#topic#" opens the topic's page
        TextView content = (TextView) LikeFollowTest.rowWith(list, R.id.tv_show_photo_content, null).findViewById(R.id.tv_show_photo_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals("71", shadowOf(detail).getNextStartedActivity().getStringExtra("topic_id"));

        ((EditText) detail.findViewById(R.id.et_comment)).setText("是软饭哦");
        detail.findViewById(R.id.tv_send).performClick();
        waitUntil("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh comments list is opened so the new comment is read back from the server, not
        // from the detail's local rows.
        CommentListActivity comments = open(CommentListActivity.class, "9001");
        RecyclerView commentList = (RecyclerView) comments.findViewById(R.id.rv_comment_list_content);
        waitUntil("comments", () -> allTexts(commentList).contains("是软饭哦"));
    }

    @Test
    public void commentsListReadsAndSendsRefusingEmpty() {
        login("13800000002", "zhou123456");
        CommentListActivity comments = open(CommentListActivity.class, "9001");
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comment_list_content);
        waitUntil("3 comments", () -> allTexts(list).contains("宝宝吃的是什么呀"));
        EmojiView emoji = (EmojiView) comments.findViewById(R.id.emj_view);
        // Sending with nothing typed is refused with a toast, before any request is made.
        emoji.getSendBtn().performClick();
        assertEquals("不能为空哦", ShadowToast.getTextOfLatestToast());
        // Turns word filtering on in the "bbgz" preferences and points them at a word list.
        // Starting InitAppServer then loads that list into the SensitivewordFilter singleton.
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        sp.putString("is_filter_word", "1");
        sp.putString("filter_word_link", "http://ma2.shop.example/filter_words.txt");
        Robolectric.buildService(InitAppServer.class).create().startCommand(0, 1);
        // The list downloads asynchronously; once the filter reports a match, filtered sending can
        // be tested.
        waitUntil("word list", () -> !SensitivewordFilter.getInstance().getSensitiveWord("加微信", 1).isEmpty());
        // A new list screen is opened after the filter is ready, so its input is checked against
        // the loaded words.
        CommentListActivity filtered = open(CommentListActivity.class, "9001");
        EmojiView input = (EmojiView) filtered.findViewById(R.id.emj_view);
        input.getEt().setText("加微信领红包");
        input.getSendBtn().performClick();
        assertEquals("包含敏感词", ShadowToast.getTextOfLatestToast());
        // With the flag back at "0", the first screen's input is used again and its text is sent
        // without filtering.
        sp.putString("is_filter_word", "0");
        emoji.getEt().setText("吃的米糊");
        emoji.getSendBtn().performClick();
        waitUntil("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(allTexts(list).contains("吃的米糊"));
        // The percent and plus signs have special meaning in URL encoding; the row must show the
        // text exactly as typed.
        emoji.getEt().setText("好评100%+1");
        emoji.getSendBtn().performClick();
        waitUntil("sent as typed", () -> allTexts(list).contains("好评100%+1"));
        // Reopening the list shows that the comment was stored by the server and not only added to
        // the screen.
        CommentListActivity again = open(CommentListActivity.class, "9001");
        RecyclerView reloaded = (RecyclerView) again.findViewById(R.id.rv_comment_list_content);
        waitUntil("kept by the server", () -> allTexts(reloaded).contains("吃的米糊"));
    }

    /** The comment rows of the detail's comments section. */
    static android.view.ViewGroup commentRows(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(R.id.show_photo_detali_comment) != null) {
                return (android.view.ViewGroup) h.itemView.findViewById(R.id.show_photo_detali_comment);
            }
        }
        throw new AssertionError("no comments section");
    }

    @Test
    public void tappingACommentRepliesToItsAuthorButNotToOneself() throws Exception {
        login("13800000001", "lin123456");
        ShowPhotoDetailActivityNew detail = open(ShowPhotoDetailActivityNew.class, "9001");
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_detail);
        waitUntil("detail", () -> list.getAdapter().getItemCount() == 8);
        EditText et = (EditText) detail.findViewById(R.id.et_comment);
        // Tapping one's own comment gives a refusal toast and leaves the default hint, so no reply
        // target is set.
        OldShowDetailTest.childWith(commentRows(list), "谢谢～").performClick();
        assertEquals("不能回复自己哦", ShadowToast.getTextOfLatestToast());
        assertEquals("说点什么吧", et.getHint().toString());
        OldShowDetailTest.childWith(commentRows(list), "好可爱！").performClick();
        // Tapping another user's comment changes the hint to name that author as the reply target.
        assertEquals("回复 周一一:", et.getHint().toString());
        et.setText("是米糊");
        detail.findViewById(R.id.tv_send).performClick();
        waitUntil("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        com.google.gson.JsonObject reply = OldShowDetailTest.comment("9001", "是米糊");
        // The reply sent from the input box is stored with reply_uid 502, the author of the tapped
        // comment.
        assertEquals("502", reply.get("reply_uid").getAsString());
    }
}
