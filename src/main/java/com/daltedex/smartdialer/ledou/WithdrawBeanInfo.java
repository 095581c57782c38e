/*
 * Gson-mapped exchange setup holding the bean rate, the exchange options, and an optional cash
 * range whose first two entries the fragment reads as min and max cents.
 */
package com.daltedex.smartdialer.ledou;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WithdrawBeanInfo implements Serializable {
    /**
     * Number of beans shown as worth one yuan in the rate tip.
     */
    @SerializedName("exchange_cash_rate")
    public int rate;
    @SerializedName("withdraw_list")
    public List<WithdrawBeanTaskInfo> witdrawList;
    @SerializedName("cash_amount_range")
    public List<Integer> cashAmountRange;

    @Override
    public String toString() {
        return "WithdrawBeanInfo{" +
                "rate=" + rate +
                ", witdrawList=" + witdrawList +
                ", cashAmountRange=" + cashAmountRange +
                '}';
    }
}
