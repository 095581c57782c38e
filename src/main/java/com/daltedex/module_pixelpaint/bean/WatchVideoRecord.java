/*
 * Gson model pairing an integer tu with an integer ecpm.
 */
package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

public class WatchVideoRecord {
    @SerializedName("tu")
    public int tu;
    @SerializedName("ecpm")
    public int ecpm;
}
