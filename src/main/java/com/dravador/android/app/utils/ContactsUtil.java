package com.dravador.android.app.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.android.volley.RequestQueue;
import com.dravador.android.app.bean.db.BBGZPhoneTable;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies the phone's address book into the local BBGZPhoneTable, which the "find friends" page
 * matches against the shop's users. Numbers are kept as digits only, without a leading +86 / 86,
 * and a number already in the table is not added again. The copy runs on the calling thread, so
 * the table is complete when syncContacts returns. Without the contacts permission nothing is
 * read.
 */
public class ContactsUtil {

    /**
     * @param upload also send the whole table (DES encrypted, like the find-friends page does) to
     *               NI.Attention_Attention_action_Upload_contacts through queue
     * @return how many new numbers were added to the table
     */
    public static int syncContacts(Context context, RequestQueue queue, boolean upload) {
        if (context == null) {
            return 0;
        }
        Map<String, String> phoneContacts = readPhoneContacts(context);
        List<BBGZPhoneTable> stored = new Select().from(BBGZPhoneTable.class).execute();
        Set<String> known = new HashSet<>();
        if (stored != null) {
            for (BBGZPhoneTable t : stored) {
                known.add(t.phone);
            }
        }
        int added = 0;
        for (Map.Entry<String, String> e : phoneContacts.entrySet()) {
            if (known.contains(e.getKey())) {
                continue;
            }
            BBGZPhoneTable row = new BBGZPhoneTable();
            row.phone = e.getKey();
            row.name = e.getValue();
            row.save();
            known.add(e.getKey());
            added++;
        }
        if (upload && queue != null) {
            upload(queue);
        }
        return added;
    }

    /** Number (digits only) to display name, in address book order. */
    private static Map<String, String> readPhoneContacts(Context context) {
        Map<String, String> result = new LinkedHashMap<>();
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = normalize(cursor.getString(1));
                if (!TextUtils.isEmpty(phone) && !result.containsKey(phone)) {
                    result.put(phone, TextUtils.isEmpty(name) ? phone : name);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** "+86 138-0013-8000" becomes "13800138000". */
    private static String normalize(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private static void upload(RequestQueue queue) {
        List<BBGZPhoneTable> rows = new Select().from(BBGZPhoneTable.class).execute();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        JsonObject contacts = new JsonObject();
        for (BBGZPhoneTable t : rows) {
            contacts.addProperty(t.phone, t.name);
        }
        String key = DateTime.now().toString("yyyy-MM-dd");
        String encoded = DESUtil.encode("<KEY_PREFIX>" + key + "<KEY_SUFFIX>", new Gson().toJson(contacts));
        if (encoded == null) {
            return;
        }
        BBGZNetParams params = new BBGZNetParams();
        params.put("date", key);
        params.put("contacts", encoded);
        new NetData(queue, NI.Attention_Attention_action_Upload_contacts, params.getParams()) {
            @Override
            protected void start() {
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
            }

            @Override
            protected void error() {
            }

            @Override
            protected void successCode0(JsonObject jsonObject, String integralUrl) {
            }

            @Override
            protected void end() {
            }
        }.post();
    }
}
