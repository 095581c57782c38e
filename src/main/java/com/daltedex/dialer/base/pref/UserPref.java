/*
 * Reads, writes and deletes boolean flags in the "user_pref" file through PrefUtil.prefs; with no
 * app context yet, reads return the default and writes are dropped.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;

/**
 * The per-user preferences, kept apart from {@link PrefUtil}.
 */
public class UserPref {

    private static final String FILE = "user_pref";

    public static boolean getKeyBoolean(String key, boolean def) {
        SharedPreferences sp = PrefUtil.prefs(FILE);
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static void setKey(String key, boolean value) {
        SharedPreferences sp = PrefUtil.prefs(FILE);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public static void deleteKey(String key) {
        SharedPreferences sp = PrefUtil.prefs(FILE);
        // Removing the key makes later reads return the caller's default again.
        if (sp != null) sp.edit().remove(key).apply();
    }
}
