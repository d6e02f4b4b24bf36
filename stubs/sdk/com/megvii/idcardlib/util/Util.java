// Stand-in for the Face++ (Megvii) ID-card library's com.megvii.idcardlib.util.Util (the SDK is not
// served). This is a stand-in.
package com.megvii.idcardlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helpers of the ID-card library.
 */
public class Util {

    /** A random id of this install, made once and kept in preferences; used for licences. */
    public static synchronized String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii_idcard", Context.MODE_PRIVATE);
        String uuid = sp.getString("key_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("key_uuid", uuid).apply();
        }
        return uuid;
    }
}
