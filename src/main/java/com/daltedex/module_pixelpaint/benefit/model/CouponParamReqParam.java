package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Touch statistics of one tap on a reward button, sent to btn_log.
 */
public class CouponParamReqParam {
    @SerializedName("source")
    public int source;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("pressure")
    public float pressure;
    @SerializedName("duration")
    public long duration;
    @SerializedName("ts")
    public long ts;
}
