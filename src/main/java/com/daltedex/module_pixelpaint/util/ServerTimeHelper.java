package com.daltedex.module_pixelpaint.util;

/**
 * The server clock, kept by the app's ServerTimeHelper.
 */
public class ServerTimeHelper {

    public static void setServerTime(int seconds) {
        com.daltedex.smartdialer.utils.ServerTimeHelper.setServerTime(seconds);
    }

    /** Now on the server clock, in milliseconds. */
    public static long getServerTime() {
        return com.daltedex.smartdialer.utils.ServerTimeHelper.getServerTime();
    }
}
