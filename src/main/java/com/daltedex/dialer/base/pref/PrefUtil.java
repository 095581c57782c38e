/*
 * Every getter and setter goes through prefs, which opens a named file from BaseUtil's stored
 * context. This class uses the default file, while PrefEssentialUtil and UserPref pass their own
 * names. Until the context is set, getters return their defaults and setters do nothing.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's default SharedPreferences, as typed static getters and setters.
 */
public class PrefUtil {

    /**
     * Package-private so the sibling pref classes share it; a null name means the default file
     * "<package>_preferences", e.g. "com.example_preferences".
     */
    static SharedPreferences prefs(String name) {
        Context context = BaseUtil.getAppContext();
        if (context == null) {
            return null;
        }
        if (name == null) {
            name = context.getPackageName() + "_preferences";
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return prefs(null);
    }

    public static boolean getKeyBoolean(String key, boolean def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static int getKeyInt(String key, int def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getInt(key, def);
    }

    public static long getKeyLong(String key, long def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getLong(key, def);
    }

    public static String getKeyString(String key, String def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getString(key, def);
    }

    public static boolean containsKey(String key) {
        SharedPreferences sp = sp();
        // With no context yet, every key counts as absent.
        return sp != null && sp.contains(key);
    }

    public static void setKey(String key, boolean value) {
        SharedPreferences sp = sp();
        // apply writes to disk asynchronously, but the new value is readable at once from the same
        // SharedPreferences.
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putString(key, value).apply();
    }
}
