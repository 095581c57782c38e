// Stand-in for the Metis event monitor: remembers which views are watched, and under what name.
package com.daltedex.metis.event;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class MetisEventMonitor {
    private static final Map<View, String> watched = new WeakHashMap<>();

    public static synchronized void register(Context context, View target, String type, String name) {
        if (target != null) watched.put(target, type + ":" + name);
    }
}
