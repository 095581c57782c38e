/*
 * Gson model mapping max_count and watched_count onto int fields; absent keys stay 0.
 */
package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

public class WatchVideoStrategy {
    @SerializedName("max_count")
    public int maxCount;
    @SerializedName("watched_count")
    public int watchedCount;
}
