/*
 * Gson model returned by pass_game_reward and get_user_fight_reward: mission, coins and
 * total_coins.
 */
package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

public class FinishFightResult {
    @SerializedName("mission")
    public int mission;
    @SerializedName("coins")
    public int coins;
    @SerializedName("total_coins")
    public int totalCoins;
}
