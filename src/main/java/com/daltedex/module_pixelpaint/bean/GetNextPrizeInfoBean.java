/*
 * Gson model mapping need_missions to needMissions and prize_name to prizeName.
 */
package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

public class GetNextPrizeInfoBean {
    @SerializedName("need_missions")
    public int needMissions;
    @SerializedName("prize_name")
    public String prizeName;
}
