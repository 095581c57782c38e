/*
 * Gson-mapped reply carrying the ticket count and the tickets one lottery draw needs.
 */
package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

public class AddTicketBean {

    @SerializedName("ticket_num")
    public int ticketNum;//优惠券数量
    @SerializedName("lottery_need_tickets")
    public int lotteryNeedTickets;//抽奖所需优惠券数量
}
