package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of btn_log: the tag the reward request carries.
 */
public class CouponParamModel {
    @SerializedName("tag")
    public int tag;
}
