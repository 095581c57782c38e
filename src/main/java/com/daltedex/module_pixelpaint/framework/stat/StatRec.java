/*
 * Builds a map holding the event name plus each non-null pair as a key and value, then records it
 * under the path.
 */
package com.daltedex.module_pixelpaint.framework.stat;

import android.util.Pair;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records an event with extra attributes: the map {event, pair.first: pair.second ...} under path.
 */
public class StatRec {

    @SafeVarargs
    public static void record(String path, String event, Pair<String, ?>... params) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        if (params != null) {
            for (Pair<String, ?> pair : params) {
                if (pair != null) {
                    // A pair keyed event, or a repeated key, overwrites the earlier value.
                    map.put(pair.first, pair.second);
                }
            }
        }
        StatRecorder.record(path, map);
    }
}
