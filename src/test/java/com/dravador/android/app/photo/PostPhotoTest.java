/*
 * Drives the photo picker inside a Robolectric test host against ten JPEG files served by a
 * content provider registered under the media store authority. setUp writes the files and fills
 * the provider's shared row list. openPicker starts the picker the way its callers do and waits
 * for the grid. In that grid position 0 is the camera cell and each later cell is one picture.
 * check binds a fresh holder for a grid position and taps its check mark, and popupOf reaches the
 * folder popup through the fragment's private field. The tests then read the started intents,
 * toasts and counter text to see what the picker hands on.
 */
package com.dravador.android.app.photo;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.showphoto.MyCamera;
import com.dravador.android.app.ui.showphoto.NewEditPhotoActivity;
import com.dravador.android.app.ui.showphoto.PhotoPickerFragment;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picking the photos of a post, by folder, at most nine, or one from the camera. */
@RunWith(RobolectricTestRunner.class)
public class PostPhotoTest {

    /** The host's media store: the pictures of two folders, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Rows that query serves, one per picture, in the column order _ID, DATA, BUCKET_ID,
         * BUCKET_DISPLAY_NAME. The list is static so PublishTest can refill it, and setUp clears
         * it so rows never pile up across tests.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and sort order are all ignored. Every call returns
            // all rows in list order, so the picker sees the pictures in the order the rows were
            // added.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : ROWS) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A real picture file of w x h. */
    static String picture(File dir, String name, int w, int h) throws Exception {
        // The folder is created first because ImageIO.write does not create it. The file is a real
        // JPEG so image loaders can decode it, and its absolute path is what the DATA column and
        // the picker's selection carry.
        dir.mkdirs();
        File f = new File(dir, name);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0x3366CC);
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.freshServer();
        Media.ROWS.clear();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Ten pictures: i from 0 to 5 go to Camera (p0 to p5) and 6 to 9 go to Download (p6 to
        // p9). The ids run from 1 to 10, and the bucket id is the folder name in lower case.
        for (int i = 0; i < 10; i++) {
            String folder = i < 6 ? "Camera" : "Download";
            Media.ROWS.add(new Object[]{i + 1, picture(new File(root, folder), "p" + i + ".jpg", 40, 30),
                    folder.toLowerCase(), folder});
        }
        // The provider is registered under the media store authority after the rows are in place,
        // so the picker's media query reaches Media.query.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * Returns the first PhotoPickerFragment among the host's fragments, and fails the test with an
     * AssertionError when none is attached.
     */
    private static PhotoPickerFragment picker(Activity a) {
        for (Fragment f : ((TestWebViewActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoPickerFragment) {
                return (PhotoPickerFragment) f;
            }
        }
        throw new AssertionError("no picker");
    }

    /** Binds the grid cell at pos and taps its check mark, as a finger on that cell would. */
    private static void check(RecyclerView grid, int pos) {
        // A fresh holder is created and bound instead of looking up a laid-out one, so any
        // position works whether or not the grid has laid it out. The click acts on whatever the
        // adapter binds for pos.
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(grid, adapter.getItemViewType(pos));
        adapter.bindViewHolder(h, pos);
        h.itemView.findViewById(R.id.tv_check).performClick();
    }

    private static Activity openPicker() {
        ShowPhotoParamsBean params = new ShowPhotoParamsBean();
        // Type 3 rides along in the params and is read back from the editor intent in
        // picksUpToNinePhotosByFolder.
        params.type = 3;
        // as the order list and the topic page start it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TestWebViewActivity.actionStart(caller, params);
        // The start intent is taken from the caller's shadow and the host is built from it, so the
        // host gets exactly the extras actionStart put in.
        Intent start = shadowOf(caller).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(TestWebViewActivity.class, start).setup().get();
        RecyclerView grid = a.findViewById(R.id.rv_photos);
        // Eleven cells: the camera cell at position 0 plus one per picture for the ten rows.
        // Loading is asynchronous, hence the wait.
        waitUntil("the pictures", () -> grid.getAdapter().getItemCount() == 11);
        return a;
    }

    @Test
    public void picksUpToNinePhotosByFolder() {
        Activity a = openPicker();
        RecyclerView grid = a.findViewById(R.id.rv_photos);
        TextView folders = a.findViewById(R.id.choose_photo_files);
        // Positions 1 to 5 in the all-pictures view are p0 to p4, all from Camera.
        for (int pos = 1; pos <= 5; pos++) {
            check(grid, pos);
        }
        folders.performClick();
        // the folder list: all pictures, Camera, Download; Download holds four
        android.support.v7.widget.ListPopupWindow popup = popupOf(picker(a));
        // Item 2 of the popup is Download. Its grid has five cells: the camera cell plus p6 to p9.
        popup.performItemClick(2);
        assertEquals("Download", folders.getText().toString());
        assertEquals(5, grid.getAdapter().getItemCount());
        // Five picks plus four makes nine, the limit, so the counter reads 9/9.
        for (int pos = 1; pos <= 4; pos++) {
            check(grid, pos);
        }
        TextView confirm = a.findViewById(R.id.tv_confirm_Back);
        assertEquals("继续(9/9)", confirm.getText().toString());

        // The popup used here is the same instance read from the fragment earlier.
        folders.performClick();
        popup.performItemClick(1);
        assertEquals("Camera", folders.getText().toString());
        // In Camera, positions 1 to 6 are p0 to p5, so position 6 is p5, which is still
        // unselected. A tenth pick is refused with a toast, and the count stays at nine.
        check(grid, 6);
        assertEquals("最多选中9张张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("继续(9/9)", confirm.getText().toString());

        confirm.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewEditPhotoActivity.class.getName(), next.getComponent().getClassName());
        // The paths come in selection order: the first pick, p0 from Camera, is first, and the
        // last pick, p9 from Download, is ninth.
        ArrayList<String> paths = next.getStringArrayListExtra(PhotoPickerFragment.KEY_SELECTED_PHOTOS);
        assertEquals(9, paths.size());
        assertTrue(paths.get(0).endsWith("Camera/p0.jpg"));
        assertTrue(paths.get(8).endsWith("Download/p9.jpg"));
        assertEquals(3, ((ShowPhotoParamsBean) next.getParcelableExtra("OrderShowPhotoBean")).type);
        // Confirming also finishes the picker.
        assertTrue(a.isFinishing());
    }

    private static android.support.v7.widget.ListPopupWindow popupOf(PhotoPickerFragment f) {
        try {
            // The popup is a private field of the fragment and is read by reflection. A renamed
            // field shows up as an AssertionError.
            java.lang.reflect.Field field = PhotoPickerFragment.class.getDeclaredField("listPopupWindow");
            field.setAccessible(true);
            return (android.support.v7.widget.ListPopupWindow) field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cameraShotGoesStraightToTheEditor() {
        Activity a = openPicker();
        RecyclerView grid = a.findViewById(R.id.rv_photos);
        // Position 0 is the camera cell. Tapping the whole cell, not a check mark, starts MyCamera
        // with a path whose file already exists before any shot.
        RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(h, 0);
        h.itemView.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MyCamera.class.getName(), camera.getComponent().getClassName());
        String path = camera.getStringExtra("path");
        assertTrue(new File(path).exists());

        // An OK result carrying that path sends it straight to the editor as the first selected
        // path, with no confirm step.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", path));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewEditPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringArrayListExtra(PhotoPickerFragment.KEY_SELECTED_PHOTOS).get(0));
    }

    @Test
    public void confirmWithoutAPhotoIsRefusedAndCancelledCameraKeepsThePicker() {
        Activity a = openPicker();
        // With nothing selected, confirm only shows a toast: the picker stays open and starts
        // nothing.
        a.findViewById(R.id.tv_confirm_Back).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        RecyclerView grid = a.findViewById(R.id.rv_photos);
        RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(h, 0);
        h.itemView.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // A cancelled camera result with no data intent leaves the picker open and starts nothing.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
