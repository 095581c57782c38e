/*
 * Gson-mapped status of the ticket task, holding its round, the days remaining, missions done
 * against missions needed, and the current and total ticket counts; JSON fields that are absent
 * stay 0.
 */
package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

public class TicketStatusBean {
    @SerializedName("status")
    public int status;//任务状态

    @SerializedName("rounds")
    public int rounds;//第xx轮

    @SerializedName("days")
    public int days;//剩余xx天

    @SerializedName("cur_missions")
    public int curMissions;//目前完成任务数

    @SerializedName("need_missions")
    public int needMissions;//需要完成任务数

    @SerializedName("ticket_num")
    public int ticketNum;//优惠券数量

    @SerializedName("total_ticket_num")
    public int totalTicketNum;//优惠券总数
}
