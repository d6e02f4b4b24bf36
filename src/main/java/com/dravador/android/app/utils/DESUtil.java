package com.dravador.android.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of data sent to the server (the uploaded address book). DES/CBC/PKCS5Padding;
 * the key is the first 8 bytes of the UTF-8 key string and also serves as the IV. The result is
 * Base64 without line breaks. If encryption fails, null is returned and nothing readable leaves
 * the phone.
 */
public class DESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String key, String data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] keyBytes = new byte[8];
            byte[] k = key.getBytes(UTF8);
            System.arraycopy(k, 0, keyBytes, 0, Math.min(k.length, 8));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes));
            byte[] out = cipher.doFinal(data.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
