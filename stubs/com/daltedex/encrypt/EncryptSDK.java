// Stand-in for the encrypt SDK: AES with a key derived from the secret key, HMAC-SHA256 signatures.
package com.daltedex.encrypt;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptSDK {
    private static byte[] key(String secretKey) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8)), 16);
    }

    private static String sign(ReqInfo r, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((r.accessKey + r.secretKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Encrypts param; the result carries the cipher text (Base64) and its signature. */
    public static Result encrypt(ReqInfo r) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(r.secretKey), "AES"));
        String out = Base64.encodeToString(c.doFinal(r.param.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return new Result(0, out, sign(r, out), "");
    }

    /** Checks the signature (when given) and decrypts param; failures come back as a non-zero code. */
    public static Result decrypt(ReqInfo r) {
        try {
            if (!r.signature.isEmpty() && !r.signature.equals(sign(r, r.param))) return new Result(1, "", "", "bad signature");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(r.secretKey), "AES"));
            String out = new String(c.doFinal(Base64.decode(r.param, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            return new Result(0, out, r.signature, "");
        } catch (Exception e) {
            return new Result(2, "", "", String.valueOf(e.getMessage()));
        }
    }

    /** SHA-256 (hex) of the device build fingerprint. */
    public static String getHash() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
