package com.daltedex.dialer.base;

import android.os.SystemClock;

/**
 * Debounce for taps: a call within {@link #INTERVAL_MS} of the last accepted one is "fast".
 */
public class ClickUtils {

    private static final long INTERVAL_MS = 500;
    private static long sLastClick;
    private static boolean sClicked;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sClicked && now - sLastClick < INTERVAL_MS) {
            return true;
        }
        sClicked = true;
        sLastClick = now;
        return false;
    }
}
