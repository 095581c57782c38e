package com.daltedex.dialer.base.stat;

import android.util.Log;

import com.daltedex.smartdialer.utils.DaltedexUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: an event is a path plus key/value attributes. With no analytics backend in
 * this build, events go to the usage log when the usage-log switch is on.
 */
public class StatRecorder {

    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, ?> values) {
        if (DaltedexUtils.logUsage()) {
            JSONObject json = new JSONObject();
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    try {
                        json.put(String.valueOf(entry.getKey()), entry.getValue());
                    } catch (Exception ignored) {
                    }
                }
            }
            Log.i(TAG, path + " " + json);
        }
    }

    public static void record(String path, String key, String value) {
        Map<String, Object> map = new HashMap<>(1);
        map.put(key, value);
        record(path, map);
    }

    public static void recordEvent(String path, String event) {
        record(path, "event", event);
    }
}
