package com.daltedex.smartdialer.lottery.model;

/**
 * The prize the server drew.
 */
public class LotteryResult {
    /** one of LotteryModel.rewardList ids */
    public int id;
    /** "coupon", "cash" or other */
    public String rewardType;
    public int rewardNum;
}
