/*
 * Exercises the article detail screen and its comment screen: opening an article, liking it,
 * following its author, reading and posting comments, and the word filter. openArticle starts the
 * detail screen and waits until the author's name shows. openComments taps the talk row and builds
 * the comment screen from the intent that tap started. send types into the emoji view's field and
 * taps its send button, and the tests then compare the screen with what server() returns for the
 * logged-in user.
 */
package com.dravador.android.app.product;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.product.CartBuyTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.ui.GoodThingCommentActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodThingTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private static GoodThingDetailActivity openArticle(String id, String title) {
        // as GoodThingDetailActivity.actionStart(context, raider_id, title) starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodThingDetailActivity.class)
                .putExtra("raider_id", id).putExtra("title", title);
        // The title comes from the extra, while the author's name appears only after the detail
        // answer, so the wait uses the author's name as the sign that loading is done.
        GoodThingDetailActivity a = Robolectric.buildActivity(GoodThingDetailActivity.class, start).setup().get();
        waitUntil("article and its author", () -> texts(a.getWindow().getDecorView()).contains("周一一"));
        return a;
    }

    @Test
    public void openLikeAndFollowTheAuthor() throws Exception {
        ShopTestSupport.login("13800000003", "chen123456");
        GoodThingDetailActivity a = openArticle("42", "夏天的补水面膜");
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("夏天的补水面膜"));
        assertTrue(shown.toString(), shown.contains("敷完不黏腻"));
        // Article 42 starts with no comments and no like from this user.
        assertTrue(shown.toString(), shown.contains("0条评论"));

        a.findViewById(R.id.rl_love_lay).performClick();
        // The like icon becomes selected only after the answer, and one like from zero makes the
        // count 1.
        waitUntil("liked", () -> a.findViewById(R.id.iv_bottom_love).isSelected());
        assertEquals("喜欢 1", ((TextView) a.findViewById(R.id.tv_bottom_love)).getText().toString());

        TextView follow = (TextView) a.findViewById(R.id.tv_commen_pay_attention);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitUntil("following", () -> "已关注".equals(follow.getText().toString()));

        // The server must now hold both the like and the follow for this user and article.
        String held = server("v26_4/m_raider/get_raider_else_detail?raider_id=42");
        assertTrue(held, held.contains("\"is_like\":\"1\"") && held.contains("\"is_focus\":\"1\""));
    }

    private static GoodThingCommentActivity openComments(GoodThingDetailActivity a) {
        a.findViewById(R.id.rl_talk_lay).performClick();
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodThingCommentActivity.class.getName(), start.getComponent().getClassName());
        // The comment screen is built from the exact intent the detail screen started, so it gets
        // the extras the app passes.
        return Robolectric.buildActivity(GoodThingCommentActivity.class, start).setup().get();
    }

    private static void send(GoodThingCommentActivity c, String text) {
        EmojiView emoji = (EmojiView) c.findViewById(R.id.emj_view);
        // The text goes through the same field and send button a user would use.
        emoji.getEt().setText(text);
        emoji.getSendBtn().performClick();
    }

    @Test
    public void readAndPostComments() throws Exception {
        ShopTestSupport.login("13800000001", "lin123456");
        GoodThingCommentActivity c = openComments(openArticle("41", "新手妈妈囤货清单"));
        TextView count = (TextView) c.findViewById(R.id.tv_right_common_num);
        // Article 41 starts with one comment, so a successful post raises the count to 2.
        waitUntil("comments", () -> "1".equals(count.getText().toString()));
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.rv_comment_list_content);
        assertTrue(texts(rv).toString(), texts(rv).contains("很实用，收藏了"));

        // Empty text and 201 characters are refused on the screen, each with its own toast, before
        // anything is sent.
        send(c, "");
        assertEquals("不能为空哦", ShadowToast.getTextOfLatestToast());
        // new char[201] is full of NUL characters, and replacing them gives 201 copies of one
        // character.
        send(c, new String(new char[201]).replace('\0', '好'));
        assertEquals("字数不能超过200个", ShadowToast.getTextOfLatestToast());

        send(c, "请问敏感肌能用吗");
        waitUntil("posted", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", count.getText().toString());
        assertTrue(server("v26_4/m_raider/get_raider_comment_list?raider_id=41&page=1&size=18").contains("请问敏感肌能用吗"));
    }

    @Test
    public void filteredWordsAreNotSent() throws Exception {
        ShopTestSupport.login("13800000001", "lin123456");
        // what the config answer stores when the shop filters words
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        sp.putString("is_filter_word", "1");
        sp.putString("filter_word_link", "http://ma2.shop.example/filter_words.txt");
        Robolectric.buildService(InitAppServer.class).create().startCommand(0, 1);
        // Waits until the filter finds a word in the test phrase, so the list is loaded before the
        // comment is sent.
        waitUntil("word list", () -> !SensitivewordFilter.getInstance().getSensitiveWord("加微信领红包", 1).isEmpty());

        GoodThingCommentActivity c = openComments(openArticle("41", "新手妈妈囤货清单"));
        waitUntil("comments", () -> "1".equals(((TextView) c.findViewById(R.id.tv_right_common_num)).getText().toString()));
        send(c, "加微信领红包");
        // The toast appears at once, before any request.
        assertEquals("包含敏感词", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs whatever is queued, so a post that slipped through would
        // reach the server before the check below.
        shadowOf(c.getMainLooper()).idle();
        assertFalse(server("v26_4/m_raider/get_raider_comment_list?raider_id=41&page=1&size=18").contains("加微信"));
    }
}
