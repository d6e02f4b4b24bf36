/*
 * Exercises the posting screen against the in-process shop server and checks what the server
 * stores. field reads private fields by reflection. data and shows reach through the server's
 * store to its list of posts, which the tests count before and after publishing and read from the
 * front for the newest post. edited builds the one tagged picture that open passes to the posting
 * screen. online rewrites the server's online parameters and waits until the client reports each
 * new value. One test walks the full path from the square tab through the picker and editor back
 * to the square list; the others cover entry types, the share icon, object storage and the
 * refusals.
 */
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.R;
import com.elrono.android.sdk.utils.SPManagement;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.dialog.OpenShareDialog;
import com.dravador.android.app.home.IndexFragmentTest;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.OrderDetailActivity;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.ui.showphoto.NewEditPhotoActivity;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.UploadPhotoActivity;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.ui.showphoto.bean.SaveImageBean;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.google.gson.JsonObject;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Describing the post, publishing it (from the square tab), and the refusals of publishing. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Reads a field declared on the object's own runtime class; inherited fields are not searched.
     * Any reflection failure becomes a test failure.
     */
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
        // Reaches the private store.data of the object that ShopServer.start() returns. The posts
        // and online parameters checked below are read from it.
        return field(field(ShopServer.start(), "store"), "data");
    }

    static List<?> shows() {
        return (List<?>) field(data(), "shows");
    }

    @Before
    public void setUp() {
        // A fresh server per test keeps the post counts independent, and the login gives each post
        // an author.
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456");
    }

    /** What the editor hands on: one composed picture with a tag on it. */
    static ArrayList<SaveImageBean> edited() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file is 60 by 50 pixels, while the bean's width and height are 600 by 500; the tag's
        // 300 and 100 are measured against the bean's size. With the per-mille scaling checked in
        // the first test, that tag would be stored as x 500 and y 200.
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
        // edited() is called twice, so the two lists are separate objects over the same cache
        // file. The intent actionStart builds is captured and the posting screen is built from it.
        // params may be null, as most tests pass.
        UploadPhotoActivity.actionStart(editor, edited(), edited(), params);
        Intent start = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
    }

    static EditText text(Activity a) {
        return a.findViewById(R.id.et_text);
    }

    /** The user's path: a second tap on the square tab, three pictures, a tag on the first, the text, publish. */
    @Test
    public void publishFromTheSquareTabCreatesTheShowAndItShowsInTheSquare() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // host fact (see EditPhotoTest): local pictures are read through their stream alone
        Glide.get(app).unregister(File.class, ParcelFileDescriptor.class);
        // Replaces the picker's pictures with three Camera files, s0 to s2, and registers the
        // provider again so the picker reads these rows.
        PostPhotoTest.Media.ROWS.clear();
        for (int i = 0; i < 3; i++) {
            PostPhotoTest.Media.ROWS.add(new Object[]{i + 1,
                    PostPhotoTest.picture(new File(app.getExternalFilesDir(null), "Camera"), "s" + i + ".jpg", 80, 60), "c", "Camera"});
        }
        Robolectric.setupContentProvider(PostPhotoTest.Media.class, MediaStore.AUTHORITY);
        int before = shows().size();
        // The tag is set before the home screen is built so that it opens on the show tab. The tap
        // on child 2 of ll_content then starts the picker.
        IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_SHOW_ORDER;
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = home.get();
        ((ViewGroup) index.findViewById(R.id.ll_content)).getChildAt(2).performClick();
        Activity picker = Robolectric.buildActivity(TestWebViewActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Four cells: the camera cell plus the three pictures.
        waitUntil("the pictures", () -> grid.getAdapter().getItemCount() == 4);
        for (int pos = 1; pos <= 3; pos++) {
            int p = pos;
            // Unlike PostPhotoTest.check, this taps the laid-out holders, so each cell must be
            // laid out before it is tapped.
            waitUntil("cell " + p, () -> grid.findViewHolderForAdapterPosition(p) != null);
            grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_check).performClick();
        }
        picker.findViewById(R.id.tv_confirm_Back).performClick();
        Activity editor = Robolectric.buildActivity(NewEditPhotoActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // The label button starts a label screen, and its OK result with a label name puts a tag
        // on the first picture.
        editor.findViewById(R.id.iv_add_lable_other).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("lable_name", "南瓜泥"));
        editor.findViewById(R.id.tv_next).performClick();
        // The editor starts the publish page asynchronously, hence the wait before reading the
        // intent.
        waitUntil("the publish page", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent describe = shadowOf(editor).getNextStartedActivity();
        // The first picture's bean as the editor handed it on; it gives the expected tag numbers
        // below.
        SaveImageBean first = describe.<SaveImageBean>getParcelableArrayListExtra("data").get(0);
        UploadPhotoActivity a = Robolectric.buildActivity(UploadPhotoActivity.class, describe).setup().get();
        text(a).setText("#宝宝辅食#南瓜泥做法分享");
        a.findViewById(R.id.tv_fabu).performClick();
        waitUntil("the show", () -> shows().size() == before + 1);
        waitUntil("the square", () -> a.isFinishing());

        Object show = shows().get(0);
        assertEquals("501", field(show, "uid"));
        // The stored text has full-width number signs where ASCII ones were typed.
        assertEquals("＃宝宝辅食＃南瓜泥做法分享", field(show, "content"));
        assertEquals("[74]", field(show, "topic_ids").toString());
        List<?> images = (List<?>) field(show, "images");
        assertEquals(3, images.size());
        Object tag = ((List<?>) field(images.get(0), "tags")).get(0);
        // Tag positions are stored as per mille of the bean's size, rounded. For example, x 300 on
        // a width of 600 gives "500".
        assertEquals(String.valueOf(Math.round(first.tagItems.get(0).x * 1000.0 / first.width)), field(tag, "x"));
        assertEquals(String.valueOf(Math.round(first.tagItems.get(0).y * 1000.0 / first.height)), field(tag, "y"));
        // is_left is "0" for a left tag and "1" otherwise.
        assertEquals(first.tagItems.get(0).left ? "0" : "1", field(tag, "is_left"));
        // Only the first picture was tagged, so the second picture has no tags.
        assertTrue(((List<?>) field(images.get(1), "tags")).isEmpty());
        // the pictures themselves are on the server
        String url = (String) field(images.get(2), "image");
        assertTrue(url, url.startsWith("http://ma2.shop.example/img/upload/"));
        // The share state now holds the new post's id, and the saved upload-status file is gone
        // after the success.
        assertEquals(field(show, "id"), BBGZApplication.Show_Photo_share.show_id);
        assertFalse(new File(a.getFilesDir(), "upload_save_status.json").exists());

        // back on the square, the new post is there
        Intent next = shadowOf(a).getNextStartedActivity();
        // Publishing from the square returns to the home screen with the tab tag set to showOrder.
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("showOrder", IndexActivity.INDEX_SHOW_TAB_TAG);
        // The intent is delivered to the running home activity rather than to a new one.
        home.newIntent(next).pause().resume();
        // the app opens the followed posts with the share prompt; the square, pulled down, has the post on top
        index.findViewById(R.id.tv_show_order_square).performClick();
        View square = index.getSupportFragmentManager().findFragmentByTag(IndexActivity.TAG_SHOW_ORDER)
                .getChildFragmentManager().findFragmentByTag("show_order_square").getView();
        SwipeRefreshLayout swipe = square.findViewById(R.id.swipeLayout);
        IndexFragmentTest.pullDown(swipe);
        // Robolectric ends the spinner's view animation without telling the view (see IndexFragmentTest)
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Child 1 of the refresh layout is taken as the spinner. Calling its hidden onAnimationEnd
        // supplies the callback the view did not get.
        animationEnd.invoke(swipe.getChildAt(1));
        RecyclerView list = square.findViewById(R.id.recyclerView);
        // after the square's four modules, the new post comes first
        waitUntil("the post in the square", () -> {
            // Scrolls first so that a holder for position 4 exists; positions 0 to 3 hold the
            // square's modules.
            list.scrollToPosition(4);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(4);
            return h != null && texts(h.itemView).toString().contains("南瓜泥做法分享");
        });
    }

    /** Opening sharing from the posting screen: once the profile is fetched again, the next post hides the open-share icon. */
    @Test
    public void openedSharingHidesTheOpenShareIcon() throws Exception {
        UploadPhotoActivity a = open(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_open_show_photo_zhuan).getVisibility());
        a.findViewById(R.id.iv_open_show_photo_zhuan).performClick();
        // The dialog is a private field of the activity. After its open button is tapped, the test
        // waits for the dialog to close.
        OpenShareDialog dialog = (OpenShareDialog) field(a, "openShareDialog");
        dialog.getTvOpen().performClick();
        waitUntil("sharing opened", () -> !dialog.isShowing());
        UserInfoManage.getInstance().cacheUserInfo(null); // as the me tab does when it shows
        // The wait polls getUserInfo until share_status reads "1".
        waitUntil("the profile", () -> "1".equals(UserInfoManage.getInstance().getUserInfo().userShopInfoBean.share_status));
        // A posting screen opened after that hides the icon as INVISIBLE, so its space is kept.
        assertEquals(View.INVISIBLE, open(null).findViewById(R.id.iv_open_show_photo_zhuan).getVisibility());
    }

    @Test
    public void productsAndEntryTypesGoWithThePost() throws Exception {
        ShowPhotoParamsBean params = new ShowPhotoParamsBean();
        // From the order detail, the order number and the product ids go with the post. Publishing
        // then returns to that order with SHOW_SUCCESS set.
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
        // The server stores the products as a list of ids.
        assertEquals("[1001]", field(shows().get(0), "product_ids").toString());

        params = new ShowPhotoParamsBean();
        params.type = UploadPhotoActivity.FROME_TOPIC_SHOW_PHOTO;
        params.topic_id = "71";
        // From a topic, the text starts with the topic name. The post is filed under topic 71 and
        // publishing returns to that topic's page.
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
        // Edits the server's online object in place: it sets key under params and raises version
        // by one. It then asks the config agent to update and polls until the agent returns value
        // for key.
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
        // Sets the object-storage parameters with photo_dir oss/show/, then the switch that
        // enables them. The picture then lands under the endpoint plus that directory.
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
        // The tag id from edited(), 81, goes with the uploaded picture.
        assertEquals("81", field(((List<?>) field(image, "tags")).get(0), "tag_id"));

        // storage that refuses the picture: nothing is posted, the retry prompt shows
        online("ali_oss_param", "{\"endpoint\":\"http://zupload.mall.example/\",\"bucketName\":\"shows\","
                + "\"accessKeyId\":\"app\",\"accessKeySecret\":\"secret\",\"photo_dir\":\"oss/other/\"}");
        // With the directory changed to oss/other/, the count stays where the first post left it.
        UploadPhotoActivity b = open(null);
        text(b).setText("再来一张");
        b.findViewById(R.id.tv_fabu).performClick();
        // The retry dialog is a private field read by reflection. It is waited on because the
        // failure arrives asynchronously.
        DeleteAddressDialog retry = (DeleteAddressDialog) field(b, "dialog");
        waitUntil("the retry prompt", retry::isShowing);
        assertTrue(texts(retry.getWindow().getDecorView()).contains("网络不给力，请重新上传~"));
        assertEquals(before + 1, shows().size());
    }

    @Test
    public void talkSwitchAndFilteredWordsRefusePublishing() throws Exception {
        int before = shows().size();
        // With showPhotoSwitch at "1", publishing is refused and the toast shows the nt text.
        online("Switch", "{\"talkSwitch\":\"0\",\"showPhotoSwitch\":\"1\",\"nt\":\"晒图功能维护中\"}");
        UploadPhotoActivity a = open(null);
        text(a).setText("好看");
        a.findViewById(R.id.tv_fabu).performClick();
        assertEquals("晒图功能维护中", ShadowToast.getTextOfLatestToast());

        // Both switches are turned off, and the word filter is enabled through the shared
        // preferences. InitAppServer is then started so that it loads the word list from the link,
        // and the wait ends once the filter finds a hit.
        online("Switch", "{\"talkSwitch\":\"0\",\"showPhotoSwitch\":\"0\",\"nt\":\"\"}");
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        sp.putString("is_filter_word", "1");
        sp.putString("filter_word_link", "http://ma2.shop.example/filter_words.txt");
        Robolectric.buildService(InitAppServer.class).create().startCommand(0, 1);
        waitUntil("word list", () -> !SensitivewordFilter.getInstance().getSensitiveWord("加微信", 1).isEmpty());
        UploadPhotoActivity b = open(null);
        text(b).setText("加微信领红包");
        b.findViewById(R.id.tv_fabu).performClick();
        // A text containing a filtered word is refused with its own toast.
        assertEquals("包含敏感词", ShadowToast.getTextOfLatestToast());
        text(b).setText("");
        b.findViewById(R.id.tv_fabu).performClick();
        // Empty text gets a different refusal toast.
        assertEquals("说点什么吧~!", ShadowToast.getTextOfLatestToast());
        ShopTestSupport.waitUntil("a moment", () -> true);
        // None of the refusals reached the server or started a page.
        assertEquals(before, shows().size());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
