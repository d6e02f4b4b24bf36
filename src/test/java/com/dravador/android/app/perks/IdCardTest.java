/*
 * Covers the ID-card screens: listing cards with masked numbers and returning a picked card to
 * checkout, and adding a card with front and back photos from the custom camera and the gallery.
 * It also covers confirming the name and number in a dialog, the camera's save failure and retry,
 * the photo screen's check before upload, and editing and deleting a card. Each handoff between
 * activities follows the same steps: the launching activity's shadow gives the started-for-result
 * intent, a new activity is built from it, and its result is fed back with receiveResult. Each
 * test must keep that order of start, finish and receiveResult.
 */
package com.dravador.android.app.perks;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.perks.Screens.field;
import static com.dravador.android.app.perks.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.AddIdCardActivity;
import com.dravador.android.app.ui.EditIdCardPhotoActivity;
import com.dravador.android.app.ui.IdCardManagerActivity;
import com.dravador.android.app.ui.TakeIdCardPicCameraActivity;
import com.dravador.android.app.view.AddIdCardDialog;
import com.dravador.android.app.view.DeleteAddressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Before
    public void setUp() {
        // Every test starts from the seeded cards, so the count of two cards for the first user
        // holds in each test.
        ShopTestSupport.freshServer();
    }

    /**
     * getView is called with no view to reuse, so each call builds a row from the adapter's
     * current data. Rows are fetched again after every change.
     */
    private static View row(IdCardManagerActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_idcard);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The expected count adds one for the footer, so two cards mean an adapter count of 3.
     */
    private static IdCardManagerActivity managerWithCards(Intent intent, int cards) {
        IdCardManagerActivity a = start(IdCardManagerActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.lv_idcard);
        // the list has a blank footer row
        waitUntil("the cards", () -> list.getAdapter().getCount() == cards + 1);
        return a;
    }

    @Test
    public void listMasksTheNumbersAndCheckoutGetsThePickedCard() {
        Screens.login("13800000001", "lin123456");
        // as the checkout starts it, with its current card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardManagerActivity.class)
                .putExtra("idcardId", "id601");
        IdCardManagerActivity a = managerWithCards(intent, 2);
        List<String> first = Screens.texts(row(a, 0));
        // The mask keeps the first ten characters and the last one, with seven stars between. For
        // example, an 18-character number gives 10 + 7 + 1 = 18, as in 3101151990*******2.
        assertTrue(first.toString(), first.contains("林小满") && first.contains("3101151990*******2"));
        assertTrue(first.toString(), first.contains("已认证"));
        assertTrue(Screens.texts(row(a, 1)).contains("重新认证"));

        // The manager was started with a current idcardId, as checkout does. Picking row 1
        // therefore finishes it with RESULT_OK, the picked id, and name_s joining the name and
        // masked number with a space.
        row(a, 1).findViewById(R.id.rl_check_idcard).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("id602", sa.getResultIntent().getStringExtra("idcardId"));
        assertEquals("林大山 3301061992*******2", sa.getResultIntent().getStringExtra("name_s"));
        assertTrue(a.isFinishing());
    }

    private static File picture(String name) throws Exception {
        // A blank 64×40 PNG in the cache dir is enough to act as the gallery's pick.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Taps a photo side and picks from the gallery the given picture. */
    private static void pickPhoto(AddIdCardActivity add, int side, File picture) {
        add.findViewById(side).performClick();
        // Tapping a side opens a chooser dialog. Item 1 leads to the gallery and item 0 to the
        // camera, as the add test uses it.
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = Screens.startedForResult(add);
        // The gallery's answer is fed back with the picked file's Uri as data, the way a gallery
        // app returns one.
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The ID-card camera with its preview surface up. */
    private static TakeIdCardPicCameraActivity camera(Intent intent) {
        TakeIdCardPicCameraActivity cam = start(TakeIdCardPicCameraActivity.class, intent);
        SurfaceView surface = (SurfaceView) cam.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        // Running every created and changed callback at 1280×720 brings the preview up, so the
        // take-picture button has a surface to work with.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 0, 1280, 720);
        }
        return cam;
    }

    @Test
    public void addWithBothPhotosThenConfirmTheNameAndNumber() throws Exception {
        Screens.login("13800000002", "zhou123456");
        // from the "me" page: manage only; with no card the add page opens by itself
        IdCardManagerActivity manager = start(IdCardManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IdCardManagerActivity.class).putExtra("is_return", false));
        ShadowActivity.IntentForResult toAdd = Screens.startedForResult(manager);
        assertEquals(AddIdCardActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        AddIdCardActivity add = start(AddIdCardActivity.class, toAdd.intent);

        // the host's camera gives an empty shot: the side stays without a photo
        add.findViewById(R.id.iv_idcard_face_side).performClick();
        // Item 0 opens the app's own camera activity, identified by its ACTION.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = Screens.startedForResult(add);
        assertEquals(TakeIdCardPicCameraActivity.ACTION, camera.intent.getAction());
        // The camera is built from a copy of the intent, leaving the one recorded for
        // receiveResult unchanged.
        TakeIdCardPicCameraActivity cam = camera(new Intent(camera.intent));
        cam.findViewById(R.id.btnTakePic).performClick();
        // 1000 is the result code the camera uses to return a shot, with its path in filePath.
        assertEquals(1000, shadowOf(cam).getResultCode());
        String shot = shadowOf(cam).getResultIntent().getStringExtra("filePath");
        assertTrue(shot, new File(shot).isFile());
        shadowOf(add).receiveResult(camera.intent, 1000, shadowOf(cam).getResultIntent());
        // The condition holds at once. It lets the add screen act on the shot before the submit is
        // tapped.
        ShopTestSupport.waitUntil("the shot read", () -> true);
        add.findViewById(R.id.iv_idcard_face_side_btn).performClick();
        // Submitting without both photos shows the toast asking for the front and back.
        waitUntil("both sides asked for", () -> Screens.toasted("请上传身份证正面、反面照片"));

        pickPhoto(add, R.id.iv_idcard_face_side, picture("front.png"));
        // faceUrl and backUrl becoming non-null show that each picked photo was uploaded.
        waitUntil("the front uploaded", () -> field(add, "faceUrl") != null);
        pickPhoto(add, R.id.iv_idcard_noface_side, picture("back.png"));
        waitUntil("the back uploaded", () -> field(add, "backUrl") != null);

        ((CheckBox) add.findViewById(R.id.radioButton1)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.radioButton2)).setChecked(true);
        add.findViewById(R.id.iv_idcard_face_side_btn).performClick();
        // A confirm dialog opens, where the name and number are typed before saving.
        AddIdCardDialog confirm = Screens.dialog(AddIdCardDialog.class);
        ((EditText) confirm.findViewById(R.id.add_idcard_name)).setText("周一一");
        ((EditText) confirm.findViewById(R.id.add_idcard_number)).setText("44010619880720789X");
        confirm.findViewById(R.id.add_idcard_ok).performClick();
        waitUntil("the card saved", add::isFinishing);
        // After the save, the add screen returns RESULT_OK with the new card's id as card_id.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        String cardId = shadowOf(add).getResultIntent().getStringExtra("card_id");

        // The add screen's result is handed back to the manager. A count of 2 then means one card
        // plus the footer.
        shadowOf(manager).receiveResult(toAdd.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView list = (ListView) manager.findViewById(R.id.lv_idcard);
        waitUntil("the new card listed", () -> list.getAdapter().getCount() == 2);
        List<String> shown = Screens.texts(row(manager, 0));
        // The mask keeps 4401061988 and the final X of 44010619880720789X, with seven stars
        // between.
        assertTrue(shown.toString(), shown.contains("周一一") && shown.contains("4401061988*******X"));
        assertTrue(cardId != null && !cardId.isEmpty());
    }

    @Test
    public void aShotThatCannotBeSavedIsToldAndCanBeTakenAgain() throws Exception {
        // The camera is opened straight from its action, with side true, without going through the
        // add screen.
        TakeIdCardPicCameraActivity cam = camera(new Intent(TakeIdCardPicCameraActivity.ACTION).putExtra("side", true));
        // no storage for the shot: a file stands where its folder would be
        File folder = new File(Environment.getExternalStorageDirectory(), "bbgz");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        cam.findViewById(R.id.btnTakePic).performClick();
        assertTrue(Screens.toasted("保存失败"));
        assertFalse(cam.isFinishing());

        // Once the blocking file is deleted, a second shot saves and returns 1000.
        assertTrue(folder.delete());
        cam.findViewById(R.id.btnTakePic).performClick();
        assertEquals(1000, shadowOf(cam).getResultCode());
    }

    @Test
    public void theCardPhotoScreenAsksForAPhotoBeforeUploading() {
        // Opened with side false and no photo chosen, the upload button only shows the 请先上传身份证
        // toast.
        EditIdCardPhotoActivity photo = start(EditIdCardPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditIdCardPhotoActivity.class).putExtra("side", false));
        photo.findViewById(R.id.iv_idcard_face_side_btn).performClick();
        assertTrue(Screens.toasted("请先上传身份证"));
    }

    @Test
    public void editChangesTheNameAndDeleteAsksFirst() {
        Screens.login("13800000001", "lin123456");
        IdCardManagerActivity manager = managerWithCards(new Intent(RuntimeEnvironment.getApplication(),
                IdCardManagerActivity.class).putExtra("is_return", false), 2);

        // The edit button on a row starts the add screen for result, in edit mode for that card.
        row(manager, 0).findViewById(R.id.iBtnAddressEditor).performClick();
        ShadowActivity.IntentForResult toEdit = Screens.startedForResult(manager);
        AddIdCardActivity edit = start(AddIdCardActivity.class, toEdit.intent);
        ((EditText) edit.findViewById(R.id.et_idcard_name)).setText("林小蔓");
        ((CheckBox) edit.findViewById(R.id.radioButton1)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.radioButton2)).setChecked(true);
        // In edit mode the title's right text submits, and the confirm dialog comes up prefilled
        // with the edited name.
        edit.findViewById(R.id.title_layout_right_text).performClick();
        AddIdCardDialog confirm = Screens.dialog(AddIdCardDialog.class);
        assertEquals("林小蔓", ((EditText) confirm.findViewById(R.id.add_idcard_name)).getText().toString());
        confirm.findViewById(R.id.add_idcard_ok).performClick();
        waitUntil("the card saved", edit::isFinishing);
        shadowOf(manager).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The edit's result goes back to the manager, which is expected to show the new name in
        // row 0.
        waitUntil("the new name listed", () -> Screens.texts(row(manager, 0)).contains("林小蔓"));

        row(manager, 1).findViewById(R.id.btnDeleteIdCard).performClick();
        DeleteAddressDialog ask = Screens.dialog(DeleteAddressDialog.class);
        ask.getBtnCancel().performClick();
        // Cancel closes the dialog and leaves the list at 3: two cards plus the footer.
        assertFalse(ask.isShowing());
        ListView list = (ListView) manager.findViewById(R.id.lv_idcard);
        assertEquals(3, list.getAdapter().getCount());

        row(manager, 1).findViewById(R.id.btnDeleteIdCard).performClick();
        Screens.dialog(DeleteAddressDialog.class).getBtnOK().performClick();
        // Confirming removes the row, leaving one card plus the footer.
        waitUntil("the card gone", () -> list.getAdapter().getCount() == 2);
        // the server no longer holds it: a fresh list shows one card
        managerWithCards(new Intent(RuntimeEnvironment.getApplication(), IdCardManagerActivity.class)
                .putExtra("is_return", false), 1);
    }
}
