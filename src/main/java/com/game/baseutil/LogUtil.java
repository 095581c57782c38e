/*
 * Forwards debug messages to android.util.Log at debug level.
 */
package com.game.baseutil;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
