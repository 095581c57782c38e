package com.daltedex.smartdialer.utils;

/**
 * The server clock: the server seconds of the last reply plus the time elapsed since; the device
 * time until a reply has set it.
 */
public class ServerTimeHelper {

    private static volatile long sOffsetMs;

    public static void setServerTime(int seconds) {
        sOffsetMs = seconds * 1000L - System.currentTimeMillis();
    }

    /** Now on the server clock, in milliseconds. */
    public static long getServerTime() {
        return System.currentTimeMillis() + sOffsetMs;
    }
}
