/*
 * Gson-mapped profile: nickname, avatar string and integer coins, coupons and beans, each read
 * from the JSON field of the same name.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("coins")
    public int coins;
    @SerializedName("coupons")
    public int coupons;
    @SerializedName("beans")
    public int beans;
}
