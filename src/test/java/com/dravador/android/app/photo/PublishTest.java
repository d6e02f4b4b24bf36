package com.dravador.android.app.photo;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.SPManagement;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.OrderDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.UploadPhotoActivity;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.ui.showphoto.bean.SaveImageBean;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.google.gson.JsonObject;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Jobs 3 to 5: describing the post, publishing it, and the refusals of publishing. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object data() {
        return field(field(ShopServer.start(), "store"), "data");
    }

    static List<?> shows() {
        return (List<?>) field(data(), "shows");
    }

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456");
    }

    /** What the editor hands on: one composed picture with a tag on it. */
    static ArrayList<SaveImageBean> edited() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String path = PostPhotoTest.picture(new File(app.getCacheDir(), "bbgzcrop"), "c1.jpg", 60, 50);
        SaveImageBean b = new SaveImageBean();
        b.path = path;
        b.width = 600;
        b.height = 500;
        TagItem tag = new TagItem();
        tag.name = "樱田";
        tag.id = "81";
        tag.x = 300;
        tag.y = 100;
        tag.left = true;
        b.tagItems = new ArrayList<>();
        b.tagItems.add(tag);
        ArrayList<SaveImageBean> list = new ArrayList<>();
        list.add(b);
        return list;
    }

    static UploadPhotoActivity open(ShowPhotoParamsBean params) throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        UploadPhotoActivity.actionStart(editor, edited(), edited(), params);
        Intent start = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
    }

    static EditText text(Activity a) {
        return a.findViewById(R.id.et_text);
    }

    @Test
    public void publishCreatesTheShowAndGoesToTheSquareWithTheSharePrompt() throws Exception {
        int before = shows().size();
        UploadPhotoActivity a = open(new ShowPhotoParamsBean());
        text(a).setText("#好物开箱#宝宝的新纸尿裤");
        a.findViewById(R.id.tv_fabu).performClick();
        waitUntil("the show", () -> shows().size() == before + 1);
        waitUntil("the square", () -> a.isFinishing());

        Object show = shows().get(0);
        assertEquals("501", field(show, "uid"));
        assertEquals("＃好物开箱＃宝宝的新纸尿裤", field(show, "content"));
        assertEquals("[72]", field(show, "topic_ids").toString());
        Object image = ((List<?>) field(show, "images")).get(0);
        Object tag = ((List<?>) field(image, "tags")).get(0);
        assertEquals("81", field(tag, "tag_id"));
        assertEquals("500", field(tag, "x"));
        assertEquals("200", field(tag, "y"));
        assertEquals("0", field(tag, "is_left"));
        // the picture itself is on the server
        String url = (String) field(image, "image");
        assertTrue(url, url.startsWith("http://ma2.shop.example/img/upload/"));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("showOrder", IndexActivity.INDEX_SHOW_TAB_TAG);
        assertEquals(field(show, "id"), BBGZApplication.Show_Photo_share.show_id);
        assertFalse(new File(a.getFilesDir(), "upload_save_status.json").exists());
    }

    @Test
    public void productsAndEntryTypesGoWithThePost() throws Exception {
        ShowPhotoParamsBean params = new ShowPhotoParamsBean();
        params.type = UploadPhotoActivity.FROME_ORDER_DETAIL;
        params.order_sn = "O1001A";
        params.orderProduct = new ArrayList<>();
        RelationProductBean p = new RelationProductBean();
        p.product_id = "1001";
        params.orderProduct.add(p);
        UploadPhotoActivity a = open(params);
        text(a).setText("好用");
        a.findViewById(R.id.tv_fabu).performClick();
        waitUntil("the order detail", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("O1001A", next.getStringExtra("orderid"));
        assertTrue(next.hasExtra(UploadPhotoActivity.SHOW_SUCCESS));
        assertEquals("[1001]", field(shows().get(0), "product_ids").toString());

        params = new ShowPhotoParamsBean();
        params.type = UploadPhotoActivity.FROME_TOPIC_SHOW_PHOTO;
        params.topic_id = "71";
        params.topicName = "#晒晒我的宝贝#";
        UploadPhotoActivity t = open(params);
        assertEquals("#晒晒我的宝贝#", text(t).getText().toString());
        text(t).append("吃饭啦");
        t.findViewById(R.id.tv_fabu).performClick();
        waitUntil("the topic", () -> shadowOf(t).peekNextStartedActivity() != null);
        next = shadowOf(t).getNextStartedActivity();
        assertEquals(TopicDetailActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("71", next.getStringExtra("topic_id"));
        assertEquals("[71]", field(shows().get(0), "topic_ids").toString());
    }

    /** The online parameters as the config server now gives them. */
    static void online(String key, String value) {
        JsonObject online = (JsonObject) field(data(), "online");
        online.getAsJsonObject("params").addProperty(key, value);
        online.addProperty("version", online.get("version").getAsInt() + 1);
        Context app = RuntimeEnvironment.getApplication();
        OnlineConfigAgent.getInstance().updateOnlineConfig(app);
        waitUntil("online " + key, () -> value.equals(OnlineConfigAgent.getInstance().getConfigParams(app, key)));
    }

    /**
     * Host fact: Robolectric's libcore InetAddressUtils takes any name the hosts file resolves for a
     * numeric address; on the phone only a literal address is one (the storage SDK asks this of its
     * endpoint's host).
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class LiteralAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            if (address == null || !address.matches("[0-9.]+|.*:.*")) {
                return null;
            }
            try {
                return InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }

    @Test
    @Config(shadows = LiteralAddresses.class)
    public void picturesGoToObjectStorageWhenTheOnlineParametersAllowIt() throws Exception {
        online("ali_oss_param", "{\"endpoint\":\"http://zupload.mall.example/\",\"bucketName\":\"shows\","
                + "\"accessKeyId\":\"app\",\"accessKeySecret\":\"secret\",\"photo_dir\":\"oss/show/\"}");
        online("ali_oss_can_use", "1");
        int before = shows().size();
        UploadPhotoActivity a = open(null);
        text(a).setText("新到的面膜");
        a.findViewById(R.id.tv_fabu).performClick();
        waitUntil("the show", () -> shows().size() == before + 1);
        Object image = ((List<?>) field(shows().get(0), "images")).get(0);
        String url = (String) field(image, "image");
        assertTrue(url, url.startsWith("http://zupload.mall.example/oss/show/"));
        assertEquals("81", field(((List<?>) field(image, "tags")).get(0), "tag_id"));

        // storage that refuses the picture: nothing is posted, the retry prompt shows
        online("ali_oss_param", "{\"endpoint\":\"http://zupload.mall.example/\",\"bucketName\":\"shows\","
                + "\"accessKeyId\":\"app\",\"accessKeySecret\":\"secret\",\"photo_dir\":\"oss/other/\"}");
        UploadPhotoActivity b = open(null);
        text(b).setText("再来一张");
        b.findViewById(R.id.tv_fabu).performClick();
        DeleteAddressDialog retry = (DeleteAddressDialog) field(b, "dialog");
        waitUntil("the retry prompt", retry::isShowing);
        assertTrue(texts(retry.getWindow().getDecorView()).contains("网络不给力，请重新上传~"));
        assertEquals(before + 1, shows().size());
    }

    @Test
    public void talkSwitchAndFilteredWordsRefusePublishing() throws Exception {
        int before = shows().size();
        online("Switch", "{\"talkSwitch\":\"0\",\"showPhotoSwitch\":\"1\",\"nt\":\"晒图功能维护中\"}");
        UploadPhotoActivity a = open(null);
        text(a).setText("好看");
        a.findViewById(R.id.tv_fabu).performClick();
        assertEquals("晒图功能维护中", ShadowToast.getTextOfLatestToast());

        online("Switch", "{\"talkSwitch\":\"0\",\"showPhotoSwitch\":\"0\",\"nt\":\"\"}");
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        sp.putString("is_filter_word", "1");
        sp.putString("filter_word_link", "http://ma2.shop.example/filter_words.txt");
        Robolectric.buildService(InitAppServer.class).create().startCommand(0, 1);
        waitUntil("word list", () -> !SensitivewordFilter.getInstance().getSensitiveWord("加微信", 1).isEmpty());
        UploadPhotoActivity b = open(null);
        text(b).setText("加微信领红包");
        b.findViewById(R.id.tv_fabu).performClick();
        assertEquals("包含敏感词", ShadowToast.getTextOfLatestToast());
        text(b).setText("");
        b.findViewById(R.id.tv_fabu).performClick();
        assertEquals("说点什么吧~!", ShadowToast.getTextOfLatestToast());
        ShopTestSupport.waitUntil("a moment", () -> true);
        assertEquals(before, shows().size());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
