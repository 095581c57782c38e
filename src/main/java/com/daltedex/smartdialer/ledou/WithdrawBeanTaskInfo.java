package com.daltedex.smartdialer.ledou;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bean-to-cash option of withdraw_list. An id of 0 is the custom amount.
 */
public class WithdrawBeanTaskInfo implements Serializable {
    @SerializedName("id")
    public int id;
    /** Cents. */
    @SerializedName("cash_amount")
    public int cashAmount;
    @SerializedName("need_bean_amount")
    public int needBeanAmount;
    @SerializedName("used_discount")
    public boolean usedDiscount;
    /** Percent: 85 is 8.5折, 100 is no discount. */
    @SerializedName("discount")
    public int discount;
    @SerializedName("discount_url")
    public String discountUrl;
    @SerializedName("record_str")
    public String recordStr;
    /** 0 withdrawing, 1 available. */
    @SerializedName("status")
    public int status;

    @Override
    public String toString() {
        return "WithdrawBeanTaskInfo{id=" + id + ", cashAmount=" + cashAmount + ", needBeanAmount=" + needBeanAmount
                + ", discount=" + discount + ", status=" + status + '}';
    }
}
