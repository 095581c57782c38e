package com.game.baseutil.withdraw;

import com.google.gson.annotations.SerializedName;

/**
 * Body of one withdraw: cash in cents, the chosen option id and the beans it spends.
 */
public class WithdrawRequest {
    @SerializedName("cash_amount")
    public int cashAmount;
    @SerializedName("task_id")
    public int taskId;
    @SerializedName("need_bean_amount")
    public int needBeanAmount;

    public static WithdrawRequest create(int cashAmount, int taskId, int needBeanAmount) {
        WithdrawRequest request = new WithdrawRequest();
        request.cashAmount = cashAmount;
        request.taskId = taskId;
        request.needBeanAmount = needBeanAmount;
        return request;
    }
}
