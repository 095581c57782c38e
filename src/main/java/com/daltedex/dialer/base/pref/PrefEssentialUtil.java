package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;

/**
 * A separate preferences file for the essential values: the session cookie and the app version.
 */
public class PrefEssentialUtil {

    private static final String FILE = "essential_pref";

    public static String getKeyString(String key, String def) {
        SharedPreferences sp = PrefUtil.prefs(FILE);
        return sp == null ? def : sp.getString(key, def);
    }

    public static void setKey(String key, String value) {
        SharedPreferences sp = PrefUtil.prefs(FILE);
        if (sp != null) sp.edit().putString(key, value).apply();
    }
}
