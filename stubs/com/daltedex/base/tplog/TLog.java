// Stand-in for the tplog logging library: a logcat wrapper that formats when arguments are given.
package com.daltedex.base.tplog;

import android.util.Log;

public class TLog {
    private static String tag(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String msg(String fmt, Object... args) {
        if (fmt == null) return "null";
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void i(Object tag, String fmt, Object... args) {
        Log.i(tag(tag), msg(fmt, args));
    }

    public static void d(Object tag, String fmt, Object... args) {
        Log.d(tag(tag), msg(fmt, args));
    }

    public static void w(Object tag, String fmt, Object... args) {
        Log.w(tag(tag), msg(fmt, args));
    }

    public static void e(Object tag, String fmt, Object... args) {
        Log.e(tag(tag), msg(fmt, args));
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) Log.e("TLog", Log.getStackTraceString(t));
    }
}
