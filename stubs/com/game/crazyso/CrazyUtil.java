// Stand-in for the native "crazyso" request-signing library: packs a timestamp and a value with an
// MD5 check, Base64-encoded, so the server stand-in can verify and read them.
package com.game.crazyso;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CrazyUtil {
    private static String pack(String kind, long ts, long value) {
        String body = ts + ":" + value;
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest((kind + body).getBytes(StandardCharsets.UTF_8)))
                md5.append(String.format("%02x", b));
        } catch (Exception ignored) {
        }
        return Base64.encodeToString((body + ":" + md5).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** en_params: the timestamp (seconds) and the eCPM. */
    public static String a(long ts, int ecpm) {
        return pack("a", ts, ecpm);
    }

    /** The encrypted tu: the timestamp (seconds) and the tu. */
    public static String b(long ts, int tu) {
        return pack("b", ts, tu);
    }
}
