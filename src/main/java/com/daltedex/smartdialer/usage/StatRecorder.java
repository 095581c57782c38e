package com.daltedex.smartdialer.usage;

import java.util.Map;

/**
 * Usage statistics of the app module; recorded by the base StatRecorder.
 */
public class StatRecorder {

    public static void record(String path, Map<String, ?> values) {
        com.daltedex.dialer.base.stat.StatRecorder.record(path, values);
    }

    public static void recordEvent(String path, String event) {
        com.daltedex.dialer.base.stat.StatRecorder.recordEvent(path, event);
    }
}
