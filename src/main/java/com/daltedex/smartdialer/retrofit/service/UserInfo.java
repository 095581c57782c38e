package com.daltedex.smartdialer.retrofit.service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's profile shown and edited on the withdraw page.
 */
public class UserInfo implements Serializable {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
}
