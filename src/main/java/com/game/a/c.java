package com.game.a;

import android.util.Log;

/**
 * Debug log.
 */
public class c {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
