package com.daltedex.module_pixelpaint.util;

public class ValueOf {

    /** "true", "1" and "yes" (any case, trimmed) are true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v);
    }
}
