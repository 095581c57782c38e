/*
 * Gson model of the pass_level reply: the is_success flag and the mission number.
 */
package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

public class FinishFightBean {
    @SerializedName("is_success")
    public boolean isSuccess;
    @SerializedName("mission")
    public int mission;
}
