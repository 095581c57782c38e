package com.daltedex.dialer.base.account;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;

/**
 * The login token store. The token lives in the "seattle_tp_cookie" cookie as
 * "auth_token=&lt;token&gt;", where every reader of the token finds it.
 */
public class AccountUtil {

    private static final String KEY_COOKIE = "seattle_tp_cookie";
    private static final String KEY_IDENTIFIER = "user_identifier";
    private static final String AUTH_TOKEN = "auth_token=";

    public static void setToken(String token) {
        PrefEssentialUtil.setKey(KEY_COOKIE, TextUtils.isEmpty(token) ? "" : AUTH_TOKEN + token);
    }

    public static String getAuthToken() {
        return parseAuthTokenFromCookie(PrefEssentialUtil.getKeyString(KEY_COOKIE, ""));
    }

    /** The text after "auth_token=" up to the next ';' or the end; "" when absent. */
    public static String parseAuthTokenFromCookie(String cookie) {
        if (cookie == null) {
            return "";
        }
        int head = cookie.indexOf(AUTH_TOKEN);
        if (head < 0) {
            return "";
        }
        int tail = cookie.indexOf(";", head);
        if (tail < 0) {
            tail = cookie.length();
        }
        return cookie.substring(head + AUTH_TOKEN.length(), tail);
    }

    public static String getUserIdentifier() {
        return PrefEssentialUtil.getKeyString(KEY_IDENTIFIER, "");
    }

    public static boolean isLogged() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    /** Signs in through the bbase SDK and stores the token it grants. */
    public static void login(Context context, String source) {
        String token = bbase.getToken();
        if (!TextUtils.isEmpty(token)) {
            setToken(token);
        }
    }
}
