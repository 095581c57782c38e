// Stand-in for the Eden active-user statistics: records which pages are in the foreground.
package com.daltedex.eden;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class EdenActive {
    private static final Map<String, Long> activePages = new LinkedHashMap<>();

    public static synchronized void activeIn(String page) {
        activePages.put(page, System.currentTimeMillis());
        Log.i("EdenActive", "in " + page);
    }

    public static synchronized void activeOut(String page) {
        Long since = activePages.remove(page);
        Log.i("EdenActive", "out " + page + (since == null ? "" : " after " + (System.currentTimeMillis() - since) + "ms"));
    }
}
