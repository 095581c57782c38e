/*
 * Gson-mapped reply with coins and total coins from snake_case JSON fields.
 */
package com.daltedex.module_pixelpaint.puzzle.bean;

import com.google.gson.annotations.SerializedName;

public class VideoRewardBean {
    @SerializedName("coins")
    public int coins;
    @SerializedName("total_coins")
    public int totalCoins;
}
