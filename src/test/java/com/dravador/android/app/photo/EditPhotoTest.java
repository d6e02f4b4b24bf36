/*
 * Robolectric tests of the photo editor. setUp gives each test a fresh server, a login and three
 * small JPEGs written by PostPhotoTest.picture; editor starts the editor as the picker does, and
 * pages reads its private list of one page fragment per photo. One test checks actionStart's
 * starting index. The other walks one editing session in order (tags, a sticker, a filter,
 * swapping photos through the picker, a square crop) and checks what Next hands to the publish
 * page. Picker results are delivered with receiveResult, each matched to the intent that started
 * that picker.
 */
package com.dravador.android.app.photo;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.photo.DescribeTest.tapRow;
import static com.dravador.android.app.photo.PublishTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.service.InitAppServer;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.showphoto.AddBrandLableActivity;
import com.dravador.android.app.ui.showphoto.CutPhotoActivity;
import com.dravador.android.app.ui.showphoto.ImageProgressFragment;
import com.dravador.android.app.ui.showphoto.NewEditPhotoActivity;
import com.dravador.android.app.ui.showphoto.PhotoPickerFragment;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.UploadPhotoActivity;
import com.dravador.android.app.ui.showphoto.bean.SaveImageBean;
import com.dravador.android.app.ui.showphoto.bean.ShowPhotoBean;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Editing the picked photos: tags, stickers, a filter, crop, photos added and removed. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    /**
     * Filled in setUp with the three picture paths; JUnit makes a new instance for each test, so
     * it never holds another test's paths.
     */
    private final List<String> pics = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.freshServer();
        ShopTestSupport.login("13800000001", "lin123456");
        // Host fact: this JVM runs without --add-opens java.base/java.io, so closing the file
        // descriptor Glide opens beside the stream of a local file fails under Robolectric; local
        // pictures are read through their stream alone, as the phone reads them.
        Glide.get(RuntimeEnvironment.getApplication()).unregister(File.class, ParcelFileDescriptor.class);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        for (int i = 0; i < 3; i++) {
            // This writes e0.jpg to e2.jpg, each 80 by 60, in a Camera folder under the app's
            // external files dir.
            pics.add(PostPhotoTest.picture(dir, "e" + i + ".jpg", 80, 60));
        }
    }

    /** The editor as the picker starts it. */
    private NewEditPhotoActivity editor(String... paths) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewEditPhotoActivity.class)
                .putStringArrayListExtra(PhotoPickerFragment.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(paths)))
                .putExtra("OrderShowPhotoBean", new ShowPhotoParamsBean());
        return Robolectric.buildActivity(NewEditPhotoActivity.class, start).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<ImageProgressFragment> pages(NewEditPhotoActivity e) {
        // This reads the editor's fragments field; the tests treat index i as the page of the i-th
        // photo.
        return (List<ImageProgressFragment>) field(e, "fragments");
    }

    private static ShowPhotoBean bean(NewEditPhotoActivity e, int i) {
        return pages(e).get(i).getShowPhotoBean();
    }

    /** A label as a picker gives it back. */
    private static void label(NewEditPhotoActivity e, Intent picker, String name) {
        // This replies to the given picker intent with only a lable_name extra; the test reuses
        // the brand list's intent to add more labels.
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lable_name", name));
    }

    @Test
    public void actionStartOpensTheGivenPicturesAtTheGivenIndex() {
        ArrayList<ShowPhotoBean> datas = new ArrayList<>();
        for (String pic : pics.subList(0, 2)) {
            ShowPhotoBean b = new ShowPhotoBean();
            b.picUrl = pic;
            datas.add(b);
        }
        // actionStart needs an Activity to start from; a bare one lets its intent be read back and
        // used to build the editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewEditPhotoActivity.actionStart(host, 1, datas);
        Intent started = shadowOf(host).getNextStartedActivity();
        NewEditPhotoActivity e = Robolectric.buildActivity(NewEditPhotoActivity.class, started).setup().get();
        assertEquals(2, pages(e).size());
        // Index 1 opens on the second picture, so the pager's current item leads through pages to
        // pics.get(1).
        assertEquals(pics.get(1), bean(e, ((ViewPager) e.findViewById(R.id.vp_centre_pic)).getCurrentItem()).picUrl);
    }

    @Test
    public void tagsStickerFilterCropAndMorePhotosThenNext() throws Exception {
        // the stickers the app keeps from the server (files/sticker.json)
        SPManagement.getSPUtilInstance("bbgz").putString("sticker_update_time", "2024-03-01 00:00:00");
        // With the stored update time set, one run of InitAppServer through create and
        // startCommand produces sticker.json, which the next lines wait for.
        Robolectric.buildService(InitAppServer.class).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        waitUntil("stickers", () -> new File(app.getFilesDir(), "sticker.json").exists());

        NewEditPhotoActivity e = editor(pics.get(0), pics.get(1));
        // Next without a tag is refused
        e.findViewById(R.id.tv_next).performClick();
        // With no tag on either photo, Next only shows this toast.
        assertEquals("至少添加一个标签", ShadowToast.getTextOfLatestToast());

        // a brand from the brand list
        e.findViewById(R.id.iv_add_lable_brand).performClick();
        Intent brands = shadowOf(e).getNextStartedActivity();
        assertEquals(AddBrandLableActivity.class.getName(), brands.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(AddBrandLableActivity.class, brands).setup().get();
        RecyclerView list = b.findViewById(R.id.rv_list);
        waitUntil("brands", () -> list.getAdapter().getItemCount() > 0);
        tapRow(list, 0);
        // The brand list's result adds a tag to the first photo carrying the chosen brand's name
        // and id.
        shadowOf(e).receiveResult(brands, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals("樱田", bean(e, 0).tagItem.get(0).name);
        assertEquals("31", bean(e, 0).tagItem.get(0).id);
        // Four more labels bring the first photo to five tags (one brand plus four labels), the
        // most one photo takes.
        for (int i = 2; i <= 5; i++) {
            label(e, brands, "标签" + i);
        }
        e.findViewById(R.id.iv_add_lable_other).performClick();
        assertEquals("每张图标签最多添加5个", ShadowToast.getTextOfLatestToast());
        // The sixth label is refused before any picker starts. The brand intent was already taken
        // off the queue by the earlier getNextStartedActivity, so null means nothing new was
        // started.
        assertNull(shadowOf(e).getNextStartedActivity());

        // a sticker and a filter on the first photo
        ((RadioButton) e.findViewById(R.id.rb_tiezhi)).setChecked(true);
        RecyclerView stickers = e.findViewById(R.id.rv_bottom_content);
        // The sticker tab lists the two stickers from the sticker.json the service wrote.
        assertEquals(2, stickers.getAdapter().getItemCount());
        tapRow(stickers, 0);
        // The placed sticker shows up as one entry in page 0's highlight view map.
        waitUntil("the sticker", () -> pages(e).get(0).getHighlightViewMap().size() == 1);
        ((RadioButton) e.findViewById(R.id.rb_lvjing)).setChecked(true);
        LinearLayout filters = e.findViewById(R.id.ll_lvjing);
        assertEquals(8, filters.getChildCount());
        // The third filter thumbnail, at index 2, sets gpuFilterPos to 2 on the first photo.
        filters.getChildAt(2).findViewById(R.id.small_filter).performClick();
        assertEquals(2, bean(e, 0).gpuFilterPos);

        // back to the picker: drop the second photo, add the third; the first keeps its edits
        e.findViewById(R.id.imavBack).performClick();
        Intent more = shadowOf(e).getNextStartedActivity();
        // Back starts TestWebViewActivity with check_photo true, which is how photos are changed
        // here.
        assertEquals(TestWebViewActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("check_photo", false));
        shadowOf(e).receiveResult(more, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PhotoPickerFragment.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(pics.get(0), pics.get(2)))));
        // Returning pics 0 and 2 keeps the first photo's bean with its five tags and its filter,
        // and puts a page for pic 2 where pic 1 was.
        assertEquals(2, pages(e).size());
        assertEquals(5, bean(e, 0).tagItem.size());
        assertEquals(2, bean(e, 0).gpuFilterPos);
        assertEquals(pics.get(2), bean(e, 1).picUrl);

        // crop the first photo square
        ((RadioButton) e.findViewById(R.id.rb_cut)).setChecked(true);
        // Checking the crop radio starts CutPhotoActivity at once, with no other click.
        Intent cut = shadowOf(e).getNextStartedActivity();
        assertEquals(CutPhotoActivity.class.getName(), cut.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(CutPhotoActivity.class, cut).setup().get();
        c.findViewById(R.id.tv_cut_1_1).performClick();
        c.findViewById(R.id.tv_cut_done).performClick();
        // The crop screen's result is read only once it is finishing.
        waitUntil("the crop", () -> c.isFinishing());
        shadowOf(e).receiveResult(cut, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The first photo's picUrl now points to a new file that exists, not to the original
        // picture.
        assertNotEquals(pics.get(0), bean(e, 0).picUrl);
        assertTrue(new File(bean(e, 0).picUrl).exists());

        // Next composes each photo and hands them on with their tags
        e.findViewById(R.id.tv_next).performClick();
        // peekNextStartedActivity leaves the intent queued, so polling does not consume it before
        // getNextStartedActivity reads it.
        waitUntil("the publish page", () -> shadowOf(e).peekNextStartedActivity() != null);
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(UploadPhotoActivity.class.getName(), next.getComponent().getClassName());
        // data carries one SaveImageBean per photo: the first is the cropped one with its five
        // tags, and the second still has an existing file.
        ArrayList<SaveImageBean> saved = next.getParcelableArrayListExtra("data");
        assertEquals(2, saved.size());
        assertEquals(5, saved.get(0).tagItems.size());
        assertTrue(saved.get(0).path.contains("bbgzcrop"));
        assertTrue(new File(saved.get(1).path).exists());
    }
}
