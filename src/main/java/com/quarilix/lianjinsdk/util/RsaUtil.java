package com.quarilix.lianjinsdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA signatures of the pay service's answers (SHA1withRSA over the message bytes).
 */
public class RsaUtil {

    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * Checks a signature.
     *
     * @param content   the signed text
     * @param sign      the signature, Base64
     * @param publicKey the signer's X.509 public key, Base64
     * @param charset   charset of content
     * @return true only when the signature is valid; false for a bad signature, key or input
     */
    public static boolean verify(String content, String sign, String publicKey, String charset) {
        if (content == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(key);
            signature.update(charset == null ? content.getBytes() : content.getBytes(charset));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
