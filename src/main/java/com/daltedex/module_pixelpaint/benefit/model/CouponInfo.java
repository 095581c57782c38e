package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Coupons granted by the coupon and send_coupon endpoints.
 */
public class CouponInfo {
    @SerializedName("count")
    public int count;
    @SerializedName("total")
    public int total;
}
