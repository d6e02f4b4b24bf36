/*
 * Checks the find-friends screen against a fake address book. setUp calls
 * ShopTestSupport.freshServer and registers Contacts under the contacts authority, so the
 * activity's contact query reads three fixed entries. With READ_CONTACTS granted, the screen must
 * list every entry with its action and the contacts map read through Social must hold all three;
 * without it the map stays empty.
 */
package com.dravador.android.app.social;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.FindFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Find friends: the device's address book goes up encrypted, the shop's users among it come back. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    /** The device's address book (the host has none). */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the caller's projection and only two are filled: when the first
            // requested column is the phone number each row goes number first, otherwise name
            // first. Selection, args and sort are ignored, so every query returns all three
            // entries; the projection must name exactly two columns or addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : new String[][]{{"周一一", "13800000002"}, {"陈大米", "+86 138-0000-0003"},
                    {"妈妈", "139 0000 0009"}}) {
                c.addRow(projection[0].equals(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        ? new Object[]{row[1], row[0]} : new Object[]{row[0], row[1]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: these methods change nothing and report null or zero
            // rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void contactsUploadedEncryptedMatchesListedAndFollowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Social.login("13800000001", "lin123456");
        FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) find.findViewById(R.id.recyclerViewFriend);
        waitUntil("matches", () -> list.getAdapter().getItemCount() == 3);
        // to follow, to invite, followed
        assertEquals(Arrays.asList(Arrays.asList("陈大米", "陈大米", "+关注"), Arrays.asList("妈妈", "邀请"),
                Arrays.asList("周一一", "周一一", "已关注")), Social.rows(list));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> sent = (Map<String, Map<String, String>>) Social.field(Social.field(Social.data(), "social"), "contacts");
        assertEquals("妈妈", sent.get("501").get("13900000009"));
        assertEquals(3, sent.get("501").size());

        // Following from the first row must show the success toast, add 503 to the follows of 501
        // and relabel that row 已关注.
        Social.row(list, "+关注").itemView.findViewById(R.id.btnAction).performClick();
        waitUntil("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> follows = Social.follows("501");
        assertTrue(follows.toString(), follows.contains("503"));
        assertEquals(Arrays.asList("陈大米", "陈大米", "已关注"), Social.rows(list).get(0));
    }

    @Test
    public void withoutTheContactsPermissionNothingIsSent() {
        Social.login("13800000001", "lin123456");
        Robolectric.buildActivity(FindFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class)).setup();
        // Without the grant the screen only shows a toast, and the contacts map stays empty.
        waitUntil("told", () -> "没有取到通讯录数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((Map<?, ?>) Social.field(Social.field(Social.data(), "social"), "contacts")).isEmpty());
    }
}
