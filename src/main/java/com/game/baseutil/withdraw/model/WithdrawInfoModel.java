/*
 * Holds the withdraw page state that Gson reads from the withdraw_status reply, mapping its
 * snake_case keys to fields. WithdrawCache saves the status and beanAmount from it for the next
 * status request. Serializable, so it and its nested TaskListInfo, TaskItem and UserInfo can go
 * into a Bundle or Intent.
 */
package com.game.baseutil.withdraw.model;

import com.daltedex.smartdialer.ledou.WithdrawBeanInfo;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The withdraw page state returned by withdraw_status.
 */
public class WithdrawInfoModel implements Serializable {
    @SerializedName("yun_zhang_hao_not_withdrew")
    public boolean yunZhangHaoNotWithdrew;
    @SerializedName("activate_day")
    public int activateDay;
    /** 2 withdrawing, 3 too many requests today, 4 last withdraw failed verification. */
    @SerializedName("status")
    public int status;
    @SerializedName("task_list_info")
    public TaskListInfo taskListInfo;
    @SerializedName("task_list")
    public List<TaskItem> taskList;
    /** 0 while the beans are locked. */
    @SerializedName("bean_status")
    public int beanStatus;
    /**
     * Saved by WithdrawCache as the extra parameter of the next status request.
     */
    @SerializedName("bean_amount")
    public int beanAmount;
    @SerializedName("unlock_bean_left_days")
    public int unlockBeanLeftDays;
    @SerializedName("bean_info")
    public WithdrawBeanInfo beanInfo;
    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * A static nested class, so Gson can build it without an outer model and it serializes on its
     * own.
     */
    public static class TaskListInfo implements Serializable {
        /** Cents. */
        @SerializedName("need_cash")
        public int needCash;
        @SerializedName("reward_coupon_cnt")
        public int rewardCouponCnt;
    }

    @Override
    public String toString() {
        // Leaves out the task lists, the user info and the first boolean flag, so a logged model
        // shows only the status and bean fields.
        return "WithdrawInfoModel{status=" + status + ", activateDay=" + activateDay
                + ", beanStatus=" + beanStatus + ", beanAmount=" + beanAmount
                + ", unlockBeanLeftDays=" + unlockBeanLeftDays + ", beanInfo=" + beanInfo + '}';
    }
}
